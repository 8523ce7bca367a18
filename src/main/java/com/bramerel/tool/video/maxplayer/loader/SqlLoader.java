/*
 * Provides AsyncTaskLoader factories whose loadInBackground queries content providers off the main
 * thread. initVideosAlbums gathers the distinct folder names of all MediaStore videos.
 * initLastView pairs each last-view row with its MediaStore row by id and builds an in-memory
 * cursor under the favourite table's column names. That loader also registers a content observer,
 * so any change under the last-view URI forces a reload.
 */
package com.bramerel.tool.video.maxplayer.loader;

import android.content.AsyncTaskLoader;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.MediaStore;
import android.provider.MediaStore.Video.VideoColumns;

import com.bramerel.tool.video.maxplayer.db.MyProvider;
import com.bramerel.tool.video.maxplayer.db.MySql;
import com.bramerel.tool.video.maxplayer.model.Track;

import java.util.HashSet;

/**
 * Loaders that read the media store and the app's tables off the main thread.
 */
public abstract class SqlLoader<D> extends AsyncTaskLoader<D> {

    public SqlLoader(Context context) {
        super(context);
    }

    /**
     * The folder names (bucket_display_name) of every video.
     */
    public static Loader<HashSet<String>> initVideosAlbums(Context ctx) {
        return new SqlLoader<HashSet<String>>(ctx) {
            @Override
            public HashSet<String> loadInBackground() {
                // A HashSet drops duplicates and keeps no order. Three videos in "Camera" and one
                // in "Download" give two names, in no fixed order.
                HashSet<String> albums = new HashSet<>();
                Cursor c = getContext().getContentResolver().query(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        new String[]{VideoColumns.BUCKET_DISPLAY_NAME}, null, null, null);
                // A null cursor yields an empty set.
                if (c != null) {
                    while (c.moveToNext()) {
                        albums.add(c.getString(0));
                    }
                    c.close();
                }
                return albums;
            }
        };
    }

    /**
     * The last view, newest first, in the favorite columns, each row filled from its video's media
     * store row; rows whose video is gone are left out. Reloads when the last view changes.
     */
    public static Loader<Cursor> initLastView(Context ctx) {
        SqlLoader<Cursor> loader = new SqlLoader<Cursor>(ctx) {
            @Override
            protected void onStartLoading() {
                // Calling forceLoad on every start keeps no cached result, so each start runs the
                // queries again.
                forceLoad();
            }

            @Override
            public Cursor loadInBackground() {
                ContentResolver cr = getContext().getContentResolver();
                // These are the favourite table's column names, so favourite-style adapters and
                // initTrack can read the rows. Artwork is always null.
                MatrixCursor result = new MatrixCursor(new String[]{"_id", "track_id",
                        "track_name", "stream", "artwork", "track_duration", "publishedAt", "type"});
                Cursor last = cr.query(MyProvider.LAST_VIEW_URI, new String[]{"_id", "track_id"},
                        null, null, "_id DESC");
                // One MediaStore query runs per last-view row, so N rows cost N extra queries.
                while (last != null && last.moveToNext()) {
                    Cursor media = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                            VideoColumns._ID + " = ?", new String[]{last.getString(1)}, null);
                    if (media != null && media.moveToFirst()) {
                        Track track = MySql.initMediaTrack(media);
                        // The row keeps the last-view _id, not the media id, as its own _id.
                        result.addRow(new Object[]{last.getLong(0), track.getId(), track.getTitle(),
                                track.getPath(), null, track.getDuration(), track.getPublishedAt(),
                                track.getType()});
                    }
                    // Each media cursor is closed inside the loop, including when it had no row.
                    if (media != null)
                        media.close();
                }
                if (last != null)
                    last.close();
                return result;
            }
        };
        // notifyForDescendants is true, so deletes at child URIs such as LAST_VIEW_URI plus a
        // track id, from removeFromLastView, also trigger a reload.
        ctx.getContentResolver().registerContentObserver(MyProvider.LAST_VIEW_URI, true,
                loader.new ForceLoadContentObserver());
        return loader;
    }
}
