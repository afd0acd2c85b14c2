/*
 * Carries thirteen string fields of one series between screens as a Parcelable. The Parcel
 * constructor and writeToParcel must list the fields in the same order. Every field goes through
 * writeString, so nulls survive the round trip. The favourite mark is kept as text and read only
 * through isFavourite, which turns it into a boolean.
 */
package tv.player.app.series.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One series of a category list, as get_series gives it and SERIES_HEADERS stores it.
 */
public class SeriesHeader implements Parcelable {
    private String name;
    private String series_id;
    private String cover;
    private String plots;
    private String director;
    private String genre;
    private String reseasDate;
    private String rating;
    private String backdrop_path;
    private String categoy_id;
    private String cast;
    private String setYouTubeTrailer;
    /**
     * Kept as a string rather than a boolean so it parcels like the other fields. Only isFavourite
     * interprets it, and there is no getter for the raw text.
     */
    private String favourite;

    /**
     * The Parcelable contract requires this public static CREATOR. createFromParcel delegates to
     * the Parcel constructor, and newArray returns an array of nulls of the requested size.
     */
    public static final Creator<SeriesHeader> CREATOR = new Creator<SeriesHeader>() {
        public SeriesHeader createFromParcel(Parcel in) {
            return new SeriesHeader(in);
        }

        public SeriesHeader[] newArray(int size) {
            return new SeriesHeader[size];
        }
    };

    /**
     * Leaves every field null, so isFavourite is false until setFavourite stores non-blank text.
     */
    public SeriesHeader() {
    }

    /** Reads the fields in the order writeToParcel writes them. */
    public SeriesHeader(Parcel in) {
        name = in.readString();
        series_id = in.readString();
        cover = in.readString();
        plots = in.readString();
        director = in.readString();
        genre = in.readString();
        // The release date and rating stay as the raw strings that were set; nothing here parses
        // them.
        reseasDate = in.readString();
        rating = in.readString();
        backdrop_path = in.readString();
        categoy_id = in.readString();
        cast = in.readString();
        setYouTubeTrailer = in.readString();
        favourite = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        // The order below must match the constructor field for field. Swapping two writes would,
        // for example, put the series_id into name when it is read back.
        out.writeString(name);
        out.writeString(series_id);
        out.writeString(cover);
        out.writeString(plots);
        out.writeString(director);
        out.writeString(genre);
        out.writeString(reseasDate);
        out.writeString(rating);
        out.writeString(backdrop_path);
        out.writeString(categoy_id);
        out.writeString(cast);
        out.writeString(setYouTubeTrailer);
        out.writeString(favourite);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSeries_id() {
        return series_id;
    }

    public void setSeries_id(String series_id) {
        this.series_id = series_id;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getPlots() {
        return plots;
    }

    public void setPlots(String plots) {
        this.plots = plots;
    }

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getReseasDate() {
        return reseasDate;
    }

    public void setReseasDate(String reseasDate) {
        this.reseasDate = reseasDate;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getBackdrop_path() {
        return backdrop_path;
    }

    public void setBackdrop_path(String backdrop_path) {
        this.backdrop_path = backdrop_path;
    }

    public String getCategoy_id() {
        return categoy_id;
    }

    public void setCategoy_id(String categoy_id) {
        this.categoy_id = categoy_id;
    }

    public String getCast() {
        return cast;
    }

    public void setCast(String cast) {
        this.cast = cast;
    }

    public String getSetYouTubeTrailer() {
        return setYouTubeTrailer;
    }

    public void setSetYouTubeTrailer(String setYouTubeTrailer) {
        this.setYouTubeTrailer = setYouTubeTrailer;
    }

    public void setFavourite(String favourite) {
        this.favourite = favourite;
    }

    /** Any non-blank value counts as a favourite. */
    public boolean isFavourite() {
        // Trims before testing, so "1" or "yes" gives true, while null, "" and "   " give false.
        return favourite != null && favourite.trim().length() > 0;
    }
}
