/*
 * Holds one season as a Parcelable so it can travel in an Intent extra, as ContentAdapter sends it
 * to SeriesDetailActivity. Episodes keep the order in which they were added.
 */
package com.streamplayer.app.series.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedList;

/**
 * One season of a series from get_series_info: its id, its name and its episodes.
 */
public class DetailData implements Parcelable {
    private String stream_id;
    private String name;
    /**
     * The list is created with the object, so the Parcel constructor can read into it and an empty
     * season has a list, not null.
     */
    private LinkedList<SeriesEpisode> seriesDetailList = new LinkedList<SeriesEpisode>();

    public static final Creator<DetailData> CREATOR = new Creator<DetailData>() {
        public DetailData createFromParcel(Parcel in) {
            return new DetailData(in);
        }

        public DetailData[] newArray(int size) {
            return new DetailData[size];
        }
    };

    public DetailData() {
    }

    /** Reads the fields in the order writeToParcel writes them. */
    public DetailData(Parcel in) {
        stream_id = in.readString();
        name = in.readString();
        in.readTypedList(seriesDetailList, SeriesEpisode.CREATOR);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Any new field must be written here and read in the Parcel constructor at the same position.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(stream_id);
        out.writeString(name);
        out.writeTypedList(seriesDetailList);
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

    public LinkedList<SeriesEpisode> getSeriesDetailList() {
        // The live list is returned, so changes the caller makes reach this season.
        return seriesDetailList;
    }

    /**
     * Appends at the end, so episodes keep the order in which they are added.
     */
    public void addEpisode(SeriesEpisode episode) {
        seriesDetailList.addLast(episode);
    }
}
