/*
 * Carries one movie's details between screens as a Parcelable: fifteen strings written with
 * writeString, then the play position as a boxed Long written with writeValue. The Parcel
 * constructor reads in the same order, so any field change must be made at the same place on both
 * sides. isWatched turns the text mark into a boolean, and the position may be null.
 */
package tv.player.app.vod.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A movie's details from get_vod_info (its info and movie_data objects), with the saved play
 * position and the watched mark.
 */
public class VodInfo implements Parcelable {
    private String stream_id;
    private String name;
    private String container_extension;
    private String movie_image;
    private String plot;
    private String actors;
    private String director;
    private String genre;
    private String releasedate;
    private String mpaa_rating;
    private String age;
    private String backdrop_path;
    /**
     * duration stays the raw string that was set; nothing here converts it to a number.
     */
    private String duration;
    private String youtubetrailer;
    private String watched;
    /**
     * A boxed Long rather than a long, so the position can be null. That is why it is parcelled
     * with writeValue instead of writeLong.
     */
    private Long positionAsLong;

    /**
     * Required by the Parcelable contract under this exact name; createFromParcel delegates to the
     * Parcel constructor.
     */
    public static final Creator<VodInfo> CREATOR = new Creator<VodInfo>() {
        public VodInfo createFromParcel(Parcel in) {
            return new VodInfo(in);
        }

        public VodInfo[] newArray(int size) {
            return new VodInfo[size];
        }
    };

    /**
     * Leaves every field null, so isWatched is false and getPositionAsLong returns null until they
     * are set.
     */
    public VodInfo() {
    }

    /** Reads the fields in the order writeToParcel writes them. */
    public VodInfo(Parcel in) {
        stream_id = in.readString();
        name = in.readString();
        container_extension = in.readString();
        movie_image = in.readString();
        plot = in.readString();
        actors = in.readString();
        director = in.readString();
        genre = in.readString();
        releasedate = in.readString();
        mpaa_rating = in.readString();
        age = in.readString();
        backdrop_path = in.readString();
        duration = in.readString();
        youtubetrailer = in.readString();
        watched = in.readString();
        // readValue returns an Object, so the cast is needed. writeValue stored a type tag with
        // the value, so both a Long and a null come back as written. This must stay the last read
        // because writeToParcel writes it last.
        positionAsLong = (Long) in.readValue(Long.class.getClassLoader());
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Fifteen strings come first, from stream_id to watched, then the position; the constructor
     * depends on this exact order.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(stream_id);
        out.writeString(name);
        out.writeString(container_extension);
        out.writeString(movie_image);
        out.writeString(plot);
        out.writeString(actors);
        out.writeString(director);
        out.writeString(genre);
        out.writeString(releasedate);
        out.writeString(mpaa_rating);
        out.writeString(age);
        out.writeString(backdrop_path);
        out.writeString(duration);
        out.writeString(youtubetrailer);
        out.writeString(watched);
        out.writeValue(positionAsLong);
    }

    public String getStream_id() {
        return stream_id;
    }

    public void setStream_id(String stream_id) {
        this.stream_id = stream_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContainer_extension() {
        return container_extension;
    }

    public void setContainer_extension(String container_extension) {
        this.container_extension = container_extension;
    }

    public String getMovie_image() {
        return movie_image;
    }

    public void setMovie_image(String movie_image) {
        this.movie_image = movie_image;
    }

    public String getPlot() {
        return plot;
    }

    public void setPlot(String plot) {
        this.plot = plot;
    }

    public String getActors() {
        return actors;
    }

    public void setActors(String actors) {
        this.actors = actors;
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

    public String getReleasedate() {
        return releasedate;
    }

    public void setReleasedate(String releasedate) {
        this.releasedate = releasedate;
    }

    public String getMpaa_rating() {
        return mpaa_rating;
    }

    public void setMpaa_rating(String mpaa_rating) {
        this.mpaa_rating = mpaa_rating;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getBackdrop_path() {
        return backdrop_path;
    }

    public void setBackdrop_path(String backdrop_path) {
        this.backdrop_path = backdrop_path;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getYoutubetrailer() {
        return youtubetrailer;
    }

    public void setYoutubetrailer(String youtubetrailer) {
        this.youtubetrailer = youtubetrailer;
    }

    /** Watched when the mark holds "true"; setWatched(null) clears it. */
    public boolean isWatched() {
        // Case-sensitive and null-safe because the literal is the receiver: "true" gives true,
        // while "TRUE", "1" or null give false.
        return "true".equals(watched);
    }

    public void setWatched(String watched) {
        this.watched = watched;
    }

    public Long getPositionAsLong() {
        return positionAsLong;
    }

    /**
     * Accepts null, which writeValue and readValue carry through the parcel unchanged.
     */
    public void setPositionAsLong(Long positionAsLong) {
        this.positionAsLong = positionAsLong;
    }
}
