package com.streamplayer.app.series.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One episode of a season from get_series_info, with the watched mark.
 */
public class SeriesEpisode implements Parcelable {
    private String id;
    private String episode_num;
    private String title;
    private String container_extension;
    private String season;
    private String movie_image;
    private String plot;
    private String duration;
    private String rating;
    private boolean watched;

    public static final Creator<SeriesEpisode> CREATOR = new Creator<SeriesEpisode>() {
        public SeriesEpisode createFromParcel(Parcel in) {
            return new SeriesEpisode(in);
        }

        public SeriesEpisode[] newArray(int size) {
            return new SeriesEpisode[size];
        }
    };

    public SeriesEpisode() {
    }

    /** Reads the fields in the order writeToParcel writes them. */
    public SeriesEpisode(Parcel in) {
        id = in.readString();
        episode_num = in.readString();
        title = in.readString();
        container_extension = in.readString();
        season = in.readString();
        movie_image = in.readString();
        plot = in.readString();
        duration = in.readString();
        rating = in.readString();
        watched = in.readInt() == 1;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(episode_num);
        out.writeString(title);
        out.writeString(container_extension);
        out.writeString(season);
        out.writeString(movie_image);
        out.writeString(plot);
        out.writeString(duration);
        out.writeString(rating);
        out.writeInt(watched ? 1 : 0);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEpisode_num() {
        return episode_num;
    }

    public void setEpisode_num(String episode_num) {
        this.episode_num = episode_num;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContainer_extension() {
        return container_extension;
    }

    public void setContainer_extension(String container_extension) {
        this.container_extension = container_extension;
    }

    public String getSeason() {
        return season;
    }

    public void setSeason(String season) {
        this.season = season;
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

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public boolean isWatched() {
        return watched;
    }

    public void setWatched(boolean watched) {
        this.watched = watched;
    }
}
