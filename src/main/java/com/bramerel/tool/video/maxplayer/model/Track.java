/*
 * Carries one video's fields, all as strings, between screens. It is filled from cursors by MySql
 * and passed inside intents to the action menu and the player. The parcel constructor reads the
 * fields in exactly the order writeToParcel writes them, and CREATOR is the entry Android uses to
 * rebuild the object from a parcel.
 */
package com.bramerel.tool.video.maxplayer.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A video as the lists, the menu and the player hand it on; every field is kept as a string.
 */
public class Track implements Parcelable {

    /**
     * Any field may be null. A MediaStore track leaves thumbnailURL and albumId unset, and a
     * favourite-row track leaves the channel fields and albumId unset.
     */
    private String id, title, path, type, thumbnailURL, duration, publishedAt, channelId,
            channelTitle, albumId;

    public Track() {
    }

    /**
     * The read order must match writeToParcel field for field. A field added to only one side, or
     * at a different place, shifts every later value.
     */
    protected Track(Parcel in) {
        id = in.readString();
        title = in.readString();
        path = in.readString();
        type = in.readString();
        thumbnailURL = in.readString();
        duration = in.readString();
        publishedAt = in.readString();
        channelId = in.readString();
        channelTitle = in.readString();
        albumId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so unset fields come back as null.
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(path);
        dest.writeString(type);
        dest.writeString(thumbnailURL);
        dest.writeString(duration);
        dest.writeString(publishedAt);
        dest.writeString(channelId);
        dest.writeString(channelTitle);
        dest.writeString(albumId);
    }

    @Override
    public int describeContents() {
        // No file descriptors are carried, so no content flags are set.
        return 0;
    }

    /**
     * Unparcelling, as in getParcelableExtra, looks up this public static field named CREATOR.
     */
    public static final Creator<Track> CREATOR = new Creator<Track>() {
        @Override
        public Track createFromParcel(Parcel in) {
            return new Track(in);
        }

        @Override
        public Track[] newArray(int size) {
            return new Track[size];
        }
    };

    /**
     * Only tracks of the device's media store ("media") are videos that the player can open.
     */
    public boolean isVideo() {
        // The literal comes first so a null type yields false. Tracks from favourite rows keep
        // whatever type the row stored.
        return "media".equals(type);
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

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getThumbnailURL() {
        return thumbnailURL;
    }

    public void setThumbnailURL(String thumbnailURL) {
        this.thumbnailURL = thumbnailURL;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    public void setPublishedAt(String publishedAt) {
        this.publishedAt = publishedAt;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    /**
     * albumId has a setter but no getter here, yet it still travels through the parcel.
     */
    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }
}
