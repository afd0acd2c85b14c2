/*
 * Holds one live channel's listing as strings, copies it through an Android Parcel in a fixed
 * field order, and can fetch and scale the channel's icon with Picasso. The parcel constructor
 * must read fields in exactly the order writeToParcel writes them, so the two change together. The
 * icon bitmap and its pending target are not parcelled: they exist only on the instance that
 * called loadIconImage, and getIconImage stays null until a download finishes.
 */
package app.iptv.data.model.stream;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import net.mivitia.smv.utility.Constants;

public class LiveStream implements Parcelable
{
	private String name;
	private String streamType;
	private String streamId;
	private String streamIcon;
	private String epgChannelId;
	private String categoryId;
	private String directSource;
	private String added;
	private String tv_archive;
	private String tv_archive_duration;
	private String favourite;
	
	/**
	 * Set only while a load is pending; onBitmapLoaded clears it, whereas a failed load leaves it
	 * set until the next loadIconImage call replaces it.
	 */
	private Target iconTarget;
    private Bitmap iconImage;
    
    /**
     * Drops only the bitmap; a load still pending will set it again when it completes.
     */
    public void cleanIconImage() {
        this.iconImage = null;
    }
	
    public LiveStream() {
    }
    
    /**
     * Android uses this to rebuild instances from a Parcel; newArray only allocates, so every slot
     * starts null.
     */
    public static final Creator<LiveStream> CREATOR = new Creator<LiveStream>()
	{
		public LiveStream createFromParcel(Parcel in)
		{
			return new LiveStream(in);
		}
		
		public LiveStream[] newArray(int size)
		{
			return new LiveStream[size];
		}
	};
	
	/**
	 * Reads the eleven strings in the order writeToParcel writes them, so reordering either side
	 * shifts values into the wrong fields; the icon bitmap and target start null.
	 */
	public LiveStream(Parcel in)
	{
		this.name 				= in.readString();
		this.streamType 		= in.readString();
		this.streamId 			= in.readString();
		this.streamIcon 		= in.readString();
		this.epgChannelId 		= in.readString();
		this.categoryId 		= in.readString();
		this.directSource 		= in.readString();
		this.added 				= in.readString();
		this.tv_archive 		= in.readString();
		this.tv_archive_duration= in.readString();
		this.favourite			= in.readString();
	}
	
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel outParcel, int flags)
	{
		outParcel.writeString(name);
		outParcel.writeString(streamType);
		outParcel.writeString(streamId);
		outParcel.writeString(streamIcon);
		outParcel.writeString(epgChannelId);
		outParcel.writeString(categoryId);
		outParcel.writeString(directSource);
		outParcel.writeString(added);
		outParcel.writeString(tv_archive);
		outParcel.writeString(tv_archive_duration);
		outParcel.writeString(favourite);
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getStreamType() {
		return streamType;
	}
	public void setStreamType(String streamType) {
		this.streamType = streamType;
	}
	public String getStreamId() {
		return streamId;
	}
	public void setStreamId(String streamId) {
		this.streamId = streamId;
	}
	public String getStreamIcon() {
		return streamIcon;
	}
	public void setStreamIcon(String streamIcon) {
		this.streamIcon = streamIcon;
	}
	public String getEpgChannelId() {
		return epgChannelId;
	}
	public void setEpgChannelId(String epgChannelId) {
		this.epgChannelId = epgChannelId;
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
	public String getDirectSource() {
		return directSource;
	}
	public void setDirectSource(String directSource) {
		this.directSource = directSource;
	}
	public String getTv_archive() {
		return tv_archive;
	}
	public void setTv_archive(String tv_archive) {
		this.tv_archive = tv_archive;
	}
	public String getTv_archive_duration() {
		return tv_archive_duration;
	}
	public void setTv_archive_duration(String tv_archive_duration) {
		this.tv_archive_duration = tv_archive_duration;
	}
	
	public void setFavourite(String favourite) {
    	this.favourite = favourite;
    }
	
	/**
	 * Any non-blank value counts, so "0" or "false" also returns true; null, "" and "   " return
	 * false.
	 */
	public boolean isFavourite()
    {
		if(this.favourite == null)
			return false;
		
		return this.favourite.trim().length() > 0;
    }

	public Bitmap getIconImage() {
		return iconImage;
	}
	
	/**
	 * Does nothing for a null or blank icon URL. Otherwise the load is asynchronous, so
	 * getIconImage keeps returning the earlier bitmap or null until Picasso calls back.
	 */
	public void loadIconImage(final int height, final int width) {
	    if (streamIcon != null && streamIcon.trim().length() > 0) {
	        // The target is kept in a field so Picasso's weak reference to it stays alive until loaded
	        iconTarget = new Target() {
	            @Override
	            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
	            	// Scales to exactly width by height, ignoring aspect ratio: a 200x100 icon
	            	// loaded with height 64 and width 64 becomes a 64x64 square.
	            	iconImage = Bitmap.createScaledBitmap(bitmap, width, height, true);
	            	iconTarget = null;
	            }
	            @Override
	            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
	            }
	            @Override
	            public void onPrepareLoad(Drawable placeHolderDrawable) {
	            }
	        };
	        Constants.picasso.load(streamIcon).into(iconTarget);
	    }
    }
}
