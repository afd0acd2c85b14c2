/*
 * Holds one movie entry as plain get/set fields, most kept as text just as the list data carries
 * them; only watched is a real boolean. The favourite state is stored as a string and read back as
 * a flag, so a caller marks a favourite by setting any non-blank text and clears it with null or
 * blank text.
 */
package tv.player.app.vod.model;

/**
 * A movie of a category list. added holds epoch milliseconds as text.
 */
public class VodMovie {
    private String name;
    private String stream_id;
    private String icon;
    private String rating;
    private String extension;
    private String categoryId;
    private String added;
    private String favourite;
    /**
     * Unlike the String fields, which start as null, watched starts as false until setWatched is
     * called.
     */
    private boolean watched;
    private String year;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStream_id() {
        return stream_id;
    }

    public void setStream_id(String stream_id) {
        this.stream_id = stream_id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getAdded() {
        return added;
    }

    public void setAdded(String added) {
        this.added = added;
    }

    /**
     * No getter hands back the raw string; isFavourite is the only way to read this field.
     */
    public void setFavourite(String favourite) {
        this.favourite = favourite;
    }

    /** Any non-blank value counts as a favourite. */
    public boolean isFavourite() {
        // The null check comes before trim so null gives false instead of a NullPointerException;
        // trimming means "  " has length 0 and also gives false.
        return favourite != null && favourite.trim().length() > 0;
    }

    public boolean isWatched() {
        return watched;
    }

    public void setWatched(boolean watched) {
        this.watched = watched;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
