/*
 * Stand-in for the device's media store, which Robolectric has not: a ContentProvider for the
 * authority "media" that serves MediaStore.Video.Media.EXTERNAL_CONTENT_URI from an SQLite table
 * of the columns that the app reads. scan fills it as the device's media scanner does.
 */
package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Video.VideoColumns;

import org.robolectric.Robolectric;

import java.io.File;

public class MediaStoreProvider extends ContentProvider {

    private SQLiteDatabase mDb;

    /**
     * Registers the stand-in under "media" and fills it with each file of the subfolders of
     * folder.
     */
    public static MediaStoreProvider register(File folder) {
        MediaStoreProvider provider = Robolectric.setupContentProvider(MediaStoreProvider.class,
                MediaStore.AUTHORITY);
        File[] dirs = folder == null ? null : folder.listFiles();
        for (File dir : dirs == null ? new File[0] : dirs) {
            File[] files = dir.listFiles();
            for (File file : files == null ? new File[0] : files) {
                provider.scan(file);
            }
        }
        return provider;
    }

    /**
     * Adds one video row: its path, its name less the extension, its folder, its modification
     * time in seconds and the duration that the decoder reads.
     */
    public Uri scan(File file) {
        ContentValues values = new ContentValues();
        values.put(VideoColumns.DATA, file.getAbsolutePath());
        values.put(VideoColumns.TITLE, file.getName().replaceFirst("\\.[^.]*$", ""));
        values.put(VideoColumns.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
        values.put(VideoColumns.BUCKET_ID, file.getParentFile().getAbsolutePath().hashCode());
        values.put(VideoColumns.DATE_ADDED, file.lastModified() / 1000);
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            retriever.setDataSource(file.getAbsolutePath());
            String duration = retriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_DURATION);
            values.put(VideoColumns.DURATION, duration == null ? 0 : Long.parseLong(duration));
        } catch (Exception e) {
            values.put(VideoColumns.DURATION, 0);
        }
        return insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Override
    public boolean onCreate() {
        mDb = SQLiteDatabase.create(null);
        mDb.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT,"
                + " _data TEXT, duration INTEGER, date_added INTEGER, bucket_id TEXT,"
                + " bucket_display_name TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // Every uri reads the whole video table, so an id appended to the uri selects nothing,
        // unlike the device's media store, which gives just that row.
        Cursor c = mDb.query("video", projection, selection, selectionArgs, null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = mDb.insert("video", null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public String getType(Uri uri) {
        // This type is given for every uri, even one with an id.
        return "vnd.android.cursor.dir/video";
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mDb.delete("video", selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mDb.update("video", values, selection, selectionArgs);
    }
}
