/*
 * Turns cursor rows into Track objects and writes the app's favourite and last-view rows through
 * the content resolver at MyProvider's URIs. initTrack reads the favourite table's column names,
 * while initMediaTrack reads MediaStore video columns and marks the track as "media". Favourite
 * inserts and deletes also update MyApp's in-memory favourite map, which is what MyApp.isFavorite
 * consults. The reorder method stores each row's index in the given list as its position.
 */
package com.bramerel.tool.video.maxplayer.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Video.VideoColumns;

import com.bramerel.tool.video.maxplayer.app.MyApp;
import com.bramerel.tool.video.maxplayer.model.Track;
import com.bramerel.tool.video.maxplayer.utils.MyUtils;

import java.util.List;

/**
 * Reads and writes the favorite and last view rows through MyProvider.
 */
public class MySql {

    /**
     * The playlist name under which the Favourites page keeps its rows.
     */
    public static final String FAVORITE_PLAYLIST = "favorite";

    /**
     * Builds a Track from the current row of a cursor with the favorite columns; the cursor stays
     * open.
     */
    public static Track initTrack(Cursor cursor) {
        // The cursor must carry every column named here. Channel fields and albumId are not read,
        // so they stay null.
        Track track = new Track();
        track.setId(cursor.getString(cursor.getColumnIndex("track_id")));
        track.setTitle(cursor.getString(cursor.getColumnIndex("track_name")));
        track.setPath(cursor.getString(cursor.getColumnIndex("stream")));
        track.setType(cursor.getString(cursor.getColumnIndex("type")));
        track.setThumbnailURL(cursor.getString(cursor.getColumnIndex("artwork")));
        track.setDuration(cursor.getString(cursor.getColumnIndex("track_duration")));
        track.setPublishedAt(cursor.getString(cursor.getColumnIndex("publishedAt")));
        return track;
    }

    /**
     * Builds a Track from the current row of a MediaStore video cursor.
     */
    public static Track initMediaTrack(Cursor cursor) {
        String id = cursor.getString(cursor.getColumnIndex(VideoColumns._ID));
        String trackName = cursor.getString(cursor.getColumnIndex(VideoColumns.TITLE));
        String trackPath = cursor.getString(cursor.getColumnIndex(VideoColumns.DATA));

        // The "media" type is the value Track.isVideo tests for.
        String type = "media";

        // MediaStore gives DURATION in milliseconds and DATE_ADDED in seconds.
        long duration = cursor.getLong(cursor.getColumnIndex(VideoColumns.DURATION));
        long date = cursor.getLong(cursor.getColumnIndex(VideoColumns.DATE_ADDED));

        String catId = cursor.getString(cursor.getColumnIndex(VideoColumns.BUCKET_ID));
        String catTitle = cursor.getString(cursor.getColumnIndex(VideoColumns.BUCKET_DISPLAY_NAME));


        Track track = new Track();
        track.setId(id);
        track.setChannelTitle(catTitle);
        track.setChannelId(catId);
        // Milliseconds are cut to whole seconds before formatting, so 125500 ms becomes 125 s.
        track.setDuration(MyUtils.secondsToString(duration / 1000));
        track.setPath(trackPath);
        track.setType(type);
        // The thumbnail URL is never set here and stays null.
        track.setPublishedAt(MyUtils.convertDateToString(date));
        track.setTitle(trackName);
        return track;
    }

    /**
     * Records a viewed track as the newest row of the last view, dropping its earlier row.
     */
    public static void addToLastView(Context ctx, Track track) {
        ContentResolver cr = ctx.getContentResolver();
        // Deleting first leaves at most the one new row for this track, so a video viewed twice is
        // listed once.
        removeFromLastView(ctx, track);
        ContentValues values = new ContentValues();
        values.put("track_id", track.getId());
        cr.insert(MyProvider.LAST_VIEW_URI, values);
    }

    public static void removeFromLastView(Context ctx, Track track) {
        // The row is chosen only by the track id appended to the URI; no extra selection is
        // passed.
        ctx.getContentResolver().delete(
                Uri.withAppendedPath(MyProvider.LAST_VIEW_URI, track.getId()), null, null);
    }

    public static void addToFavorite(Context ctx, Track track, String playlistName) {
        ContentValues values = new ContentValues();
        values.put("track_id", track.getId());
        values.put("track_name", track.getTitle());
        values.put("stream", track.getPath());
        values.put("artwork", track.getThumbnailURL());
        values.put("track_duration", track.getDuration());
        values.put("publishedAt", track.getPublishedAt());
        values.put("type", track.getType());
        values.put("channel_id", track.getChannelId());
        values.put("channel_title", track.getChannelTitle());
        values.put("playlist_name", playlistName);
        // Nothing checks for an existing row here. MenuActivitymain offers Add only when the track
        // is not already a favourite.
        ctx.getContentResolver().insert(MyProvider.FAVORITE_URI, values);
        // Keeps MyApp's map in step with the table so later isFavorite checks see the new row.
        MyApp.getInstance().addToFavoriteMap(track);
    }

    public static void removeFromFavorite(Context ctx, Track track, String playlistName) {
        // The selection limits the delete to the given playlist, so the same track in another
        // playlist is kept.
        ctx.getContentResolver().delete(
                Uri.withAppendedPath(MyProvider.FAVORITE_URI, track.getId()),
                "playlist_name = ?", new String[]{playlistName});
        MyApp.getInstance().removeFromFavoriteMap(track);
    }

    /**
     * Stores the given order of favorite row ids in position_video.
     */
    public static void updateFavoriteOrder(Context ctx, List<String> ids) {
        // One ContentValues is reused, and each pass overwrites position_video. Ids ["7","3","9"]
        // give row 7 position 0, row 3 position 1 and row 9 position 2; an empty list writes
        // nothing.
        ContentValues values = new ContentValues();
        for (int i = 0; i < ids.size(); i++) {
            values.put("position_video", i);
            ctx.getContentResolver().update(MyProvider.FAVORITE_URI, values, "_id = ?",
                    new String[]{ids.get(i)});
        }
    }
}
