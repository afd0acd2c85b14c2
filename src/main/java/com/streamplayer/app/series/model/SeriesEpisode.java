/*
 * Holds one episode's id, title, container extension and watched flag, and carries them between
 * Android components as a Parcelable. writeToParcel writes the four fields in a fixed order, and
 * the Parcel constructor, reached through CREATOR, reads them back in that same order. The boolean
 * travels as an int.
 */
package com.streamplayer.app.series.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One episode of a season from get_series_info, with the watched mark.
 */
public class SeriesEpisode implements Parcelable {
    private String id;
    private String title;
    private String container_extension;
    private boolean watched;

    /**
     * Android looks up this static field to rebuild instances from a Parcel; createFromParcel just
     * delegates to the Parcel constructor.
     */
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
        title = in.readString();
        container_extension = in.readString();
        // watched was written as 1 or 0, so only 1 reads back as true and any other int as false.
        watched = in.readInt() == 1;
    }

    /**
     * 0 because no file descriptors are written into the Parcel.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * A new field must be written here and read at the same position in the Parcel constructor, or
     * every later field is read from the wrong slot.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(title);
        out.writeString(container_extension);
        out.writeInt(watched ? 1 : 0);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public boolean isWatched() {
        return watched;
    }

    public void setWatched(boolean watched) {
        this.watched = watched;
    }
}
