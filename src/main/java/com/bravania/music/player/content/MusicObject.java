/*
 * Describes one audio track and can travel through a Parcel. writeToParcel and the private
 * constructor must keep the same field order, or the values land in the wrong fields. Its display
 * name is "artist - title" when both are known and falls back to displayName otherwise.
 */
package com.bravania.music.player.content;

import android.os.Parcel;
import android.os.Parcelable;

public class MusicObject implements Parcelable {

	public String path;
	public String artistName;
	public String album;
	public String title;
	public String displayName;
	public long duration;

	public static final Creator<MusicObject> CREATOR = new Creator<MusicObject>() {
		public MusicObject createFromParcel(Parcel pc) {
			return new MusicObject(pc);
		}

		public MusicObject[] newArray(int size) {
			return new MusicObject[size];
		}
	};
	
	public MusicObject(){}

	/**
	 * Gives two entries only when artistName is non-empty and not "<unknown>" and title is
	 * non-empty. Otherwise it gives the single displayName, which may be null.
	 */
	public String[] getDisplayNames(){
		if(artistName != null && artistName.length() > 0 && !artistName.equals("<unknown>") && title != null && title.length() > 0){
			return new String[]{artistName, title};
		} else {
			return new String[]{displayName};
		}
	}
	
	/**
	 * For example, artist "A" and title "B" give "A - B". If there is no usable artist and
	 * displayName is null, this returns null.
	 */
	public String getDisplayName(){
		String [] names = getDisplayNames();
		if(names.length == 1){
			return names[0];
		} else if(names.length == 2){
			return names[0]+" - "+names[1];
		} else {
			return "";
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(displayName);
		dest.writeString(artistName);
		dest.writeString(album);
		dest.writeString(path);
		dest.writeString(title);
		dest.writeLong(duration);
	}

	/**
	 * Reads in exactly the order writeToParcel writes.
	 */
	private MusicObject(Parcel pc) {
		displayName = pc.readString();
		artistName = pc.readString();
		album = pc.readString();
		path = pc.readString();
		title = pc.readString();
		duration = pc.readLong();
	}

	/**
	 * Keeps everything before the last '/': "/music/a.mp3" gives "/music". A path without '/'
	 * makes lastIndexOf return -1, and substring then throws.
	 */
	public String getFullPathFolder(){
		return path.substring(0, path.lastIndexOf("/"));
	}
}
