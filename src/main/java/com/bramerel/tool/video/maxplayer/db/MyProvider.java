/*
 * Serves a SQLite database with three tables (playlists, favorites and last viewed tracks) through
 * content URIs. A UriMatcher maps each table path, and each table path followed by a numeric id,
 * to a code. Every query, insert, update and delete switches on that code to pick the table, and
 * single-row codes add an id condition. Writes notify observers of the request URI, and query
 * results register that URI so observing cursors see later changes. The nested open helper creates
 * all three tables when the database is first opened.
 */
package com.bramerel.tool.video.maxplayer.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;

public class MyProvider extends ContentProvider {

    /**
     * This must equal the authority the provider is declared under, or URIs built from it will not
     * reach this provider.
     */
    public final static String AUTHORITY = "com.bramerel.tool.video.maxplayer.authorities_my_provider";

    private static final String TABLE_PLAYLIST = "table_playlist";
    private static final String TABLE_FAVORITE = "table_favorite";
    private static final String TABLE_LAST_VIEW = "table_last_view";

    /**
     * Favorites and last views store the video's id in this column, separate from the row's own
     * _id.
     */
    private static final String TRACK_ID = "track_id";

    public final static Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/");

    public final static Uri PLAYLIST_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_PLAYLIST);
    public final static Uri FAVORITE_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_FAVORITE);
    public final static Uri LAST_VIEW_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_LAST_VIEW);

    /**
     * Codes returned by sUriMatcher. An unmatched URI returns NO_MATCH and falls to each method's
     * default branch, which throws IllegalArgumentException.
     */
    public static final int ALL_FAVORITE = 1;
    public static final int SINGLE_FAVORITE = 2;
    public static final int ALL_PLAYLIST = 3;
    public static final int SINGLE_PLAYLIST = 4;
    public static final int ALL_LAST_VIEW = 5;
    public static final int SINGLE_LAST_VIEW = 6;

    private static final String TAG = "AppProvider";
    private static final String _ID = "_id";
    private final static UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sUriMatcher.addURI(AUTHORITY, TABLE_FAVORITE, ALL_FAVORITE);
        // "#" matches only a numeric segment, so a path such as table_favorite/abc matches nothing
        // and the call throws.
        sUriMatcher.addURI(AUTHORITY, TABLE_FAVORITE + "/#", SINGLE_FAVORITE);
        sUriMatcher.addURI(AUTHORITY, TABLE_PLAYLIST, ALL_PLAYLIST);
        sUriMatcher.addURI(AUTHORITY, TABLE_PLAYLIST + "/#", SINGLE_PLAYLIST);
        sUriMatcher.addURI(AUTHORITY, TABLE_LAST_VIEW, ALL_LAST_VIEW);
        sUriMatcher.addURI(AUTHORITY, TABLE_LAST_VIEW + "/#", SINGLE_LAST_VIEW);
    }

    /**
     * Created in onCreate, which the platform runs before any query, insert, update or delete.
     */
    private AppDB mDatabase;

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        String type;
        // Table URIs report a directory type and id URIs an item type, following the platform's
        // cursor MIME conventions.
        switch (sUriMatcher.match(uri)) {
            case ALL_FAVORITE:
                type = "vnd.android.cursor.dir/vnd.endcodedev.all_favorite";
                break;
            case SINGLE_FAVORITE:
                type = "vnd.android.cursor.item/vnd.endcodedev.single_favorite";
                break;
            case ALL_PLAYLIST:
                type = "vnd.android.cursor.dir/vnd.endcodedev.all_playlist";
                break;
            case SINGLE_PLAYLIST:
                type = "vnd.android.cursor.item/vnd.endcodedev.single_playlist";
                break;
            case ALL_LAST_VIEW:
                type = "vnd.android.cursor.dir/vnd.endcodedev.all_last_view";
                break;
            case SINGLE_LAST_VIEW:
                type = "vnd.android.cursor.item/vnd.endcodedev.single_last_view";
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }


        return type;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        int cnt;
        String selectionCondition = selection;
        // The initial table is always overwritten by a case, or the default branch throws first.
        String table = TABLE_FAVORITE;

        switch (sUriMatcher.match(uri)) {
            case ALL_FAVORITE:
                table = TABLE_FAVORITE;
                break;
            case ALL_PLAYLIST:
                table = TABLE_PLAYLIST;
                break;
            case ALL_LAST_VIEW:
                table = TABLE_LAST_VIEW;
                break;
            // Single-row deletes match the URI id against track_id for favorites and last views,
            // but against _id for playlists.
            case SINGLE_FAVORITE:
                table = TABLE_FAVORITE;
                String idFAVORITE = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    selectionCondition = TRACK_ID + " = " + idFAVORITE;
                } else {
                    // A caller selection is joined with AND. For example, selection "type = ?"
                    // with URI table_favorite/42 becomes "type = ? AND track_id = 42".
                    selectionCondition += " AND " + TRACK_ID + " = " + idFAVORITE;
                }
                break;

            case SINGLE_PLAYLIST:
                table = TABLE_PLAYLIST;
                String idPLAYLIST = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    selectionCondition = _ID + " = " + idPLAYLIST;
                } else {
                    selectionCondition += " AND " + _ID + " = " + idPLAYLIST;
                }
                break;

            case SINGLE_LAST_VIEW:
                table = TABLE_LAST_VIEW;
                String idLAST_VIEW = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    selectionCondition = TRACK_ID + " = " + idLAST_VIEW;
                } else {
                    selectionCondition += " AND " + TRACK_ID + " = " + idLAST_VIEW;
                }
                break;

            default:
                throw new IllegalArgumentException("Wrong URI: " + uri);
        }


        final SQLiteDatabase db = mDatabase.getWritableDatabase();
        // On a table URI with a null selection, every row of that table is deleted.
        cnt = db.delete(table, selectionCondition, selectionArgs);
        // Observers are notified even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);

        return cnt;
    }

    @Override
    public boolean onCreate() {
        Log.d(TAG, "on create DB");
        // Constructing the helper does not open the database. The file is created or opened on the
        // first getWritableDatabase or getReadableDatabase call.
        mDatabase = new AppDB(getContext());

        return true;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        if (values == null) {
            // Null values are rejected before the database is opened.
            throw new NullPointerException();
        }
        final SQLiteDatabase db = mDatabase.getWritableDatabase();

        long rowId = -1;
        Uri ret = null;
        String table;

        // Id URIs insert into the same table as table URIs; the id in the URI is ignored.
        switch (sUriMatcher.match(uri)) {
            case ALL_FAVORITE:
                table = TABLE_FAVORITE;
                break;
            case SINGLE_FAVORITE:
                table = TABLE_FAVORITE;
                break;
            case ALL_PLAYLIST:
                table = TABLE_PLAYLIST;
                break;
            case SINGLE_PLAYLIST:
                table = TABLE_PLAYLIST;
                break;
            case ALL_LAST_VIEW:
                table = TABLE_LAST_VIEW;
                break;
            case SINGLE_LAST_VIEW:
                table = TABLE_LAST_VIEW;
                break;

            default:
                throw new IllegalArgumentException("Invalid Uri: " + uri);
        }

        // db.insert returns -1 on failure, such as a duplicate playlist_name hitting the UNIQUE
        // constraint, and the method then returns null.
        rowId = db.insert(table, null, values);

        // AUTOINCREMENT row ids start at 1, so any successful insert passes this check.
        if (rowId > 0) {
            // The returned URI is the table's single-row URI, so it matches a pattern in the
            // matcher.
            ret = ContentUris.withAppendedId(Uri.withAppendedPath(CONTENT_URI, table), rowId);
            // The request URI is notified, not the new row's URI. Cursors watching the table URI
            // therefore refresh after inserts made through it.
            getContext().getContentResolver().notifyChange(uri, null);
            Log.i(TAG, "INSERTED");
        } else {
            Log.i(TAG, "NOT INSERTED");
        }

        return ret;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        final SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        String table = TABLE_FAVORITE;

        switch (sUriMatcher.match(uri)) {

            case ALL_FAVORITE:
                table = TABLE_FAVORITE;
                break;

            // Single-row queries filter on _id for all three tables, so a favorite is fetched here
            // by its row id rather than its track_id. SQLiteQueryBuilder ANDs appendWhere with any
            // caller selection.
            case SINGLE_FAVORITE:
                table = TABLE_FAVORITE;
                String id = uri.getLastPathSegment();
                queryBuilder.appendWhere(_ID + "=" + id);
                break;

            case ALL_PLAYLIST:
                table = TABLE_PLAYLIST;
                break;

            case SINGLE_PLAYLIST:
                table = TABLE_PLAYLIST;
                String idPLAYLIST = uri.getLastPathSegment();
                queryBuilder.appendWhere(_ID + "=" + idPLAYLIST);
                break;

            case ALL_LAST_VIEW:
                table = TABLE_LAST_VIEW;
                break;

            case SINGLE_LAST_VIEW:
                table = TABLE_LAST_VIEW;
                String idLAST_VIEW = uri.getLastPathSegment();
                queryBuilder.appendWhere(_ID + "=" + idLAST_VIEW);
                break;

            default:
                throw new IllegalArgumentException("Invalid Uri: " + uri);
        }
        Log.i("query", table);
        // Selection details are logged only when both selection and its arguments are given.
        if ((selection != null) && (selectionArgs != null)) {
            Log.i("query", selection);
            Log.i("query", Arrays.toString(selectionArgs));
        }
        queryBuilder.setTables(table);
        final SQLiteDatabase db = mDatabase.getReadableDatabase();
        final Cursor c = queryBuilder.query(db, projection, selection, selectionArgs,
                null, null, sortOrder);

        // A later notifyChange on this URI, or on a URI below it, tells observers of this cursor
        // that its data changed.
        c.setNotificationUri(getContext().getContentResolver(), uri);

        return c;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        // Same table and id pattern as delete. A null selection on a table URI updates every row.
        String table = TABLE_FAVORITE;
        String selectionCondition = selection;

        int cnt;
        switch (sUriMatcher.match(uri)) {
            case ALL_FAVORITE:
                table = TABLE_FAVORITE;
                break;
            case ALL_LAST_VIEW:
                table = TABLE_LAST_VIEW;
                break;
            case ALL_PLAYLIST:
                table = TABLE_PLAYLIST;
                break;
            // For favorites the URI id is matched against track_id; for playlists and last views
            // against _id.
            case SINGLE_FAVORITE:
                table = TABLE_FAVORITE;
                String id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    selectionCondition = TRACK_ID + " = " + id;
                } else {
                    selectionCondition += " AND " + TRACK_ID + " = " + id;
                }
                break;

            case SINGLE_PLAYLIST:
                table = TABLE_PLAYLIST;
                String id2 = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    selectionCondition = _ID + " = " + id2;
                } else {
                    selectionCondition += " AND " + _ID + " = " + id2;
                }
                break;

            case SINGLE_LAST_VIEW:
                table = TABLE_LAST_VIEW;
                String idLAST_VIEW = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    selectionCondition = " " + _ID + " = " + idLAST_VIEW;
                } else {
                    selectionCondition += " AND " + _ID + " = " + idLAST_VIEW;
                }
                break;

            default:
                throw new IllegalArgumentException("Wrong URI: " + uri);
        }

        final SQLiteDatabase db = mDatabase.getWritableDatabase();

        cnt = db.update(table, values, selectionCondition, selectionArgs);
        // Observers are notified even when no row changed.
        getContext().getContentResolver().notifyChange(uri, null);
        return cnt;
    }

    private static class AppDB extends SQLiteOpenHelper {

        public static final String DATABASE_NAME = "db_watch_video";
        /**
         * Raising this version makes SQLiteOpenHelper call onUpgrade the next time the database is
         * opened.
         */
        public static final int DATABASE_VERSION = 1;

        public AppDB(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

//TABLE PLAYLIST
            final StringBuilder sbPLAYLIST = new StringBuilder();
            // playlist_name is UNIQUE, so a second playlist with the same name fails to insert.
            sbPLAYLIST.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_PLAYLIST).append(" ( ")
                    .append(_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT").append(",")
                    .append("playlist_name").append(" VARCHAR UNIQUE")
                    .append(");");
            db.execSQL(sbPLAYLIST.toString());
//TABLE PLAYLIST


//TABLE_FAVORITE
            final StringBuilder sbFAVORITE = new StringBuilder();
            // position_video and position_playlist default to 0, and date_added is filled by
            // SQLite with the insert time when not supplied.
            sbFAVORITE.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_FAVORITE).append(" ( ")
                    .append(_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT").append(",")
                    .append("position_video").append(" INTEGER DEFAULT 0").append(",")
                    .append("position_playlist").append(" INTEGER DEFAULT 0").append(",")
                    .append("other").append(" VARCHAR").append(",")
                    .append("playlist_name").append(" VARCHAR").append(",")
                    .append("type").append(" VARCHAR").append(",")
                    .append("channel_id").append(" VARCHAR").append(",")
                    .append("channel_title").append(" VARCHAR").append(",")
                    .append(TRACK_ID).append(" VARCHAR").append(",")
                    .append("track_name").append(" VARCHAR").append(",")
                    .append("track_duration").append(" VARCHAR").append(",")
                    .append("stream").append(" VARCHAR").append(",")
                    .append("artwork").append(" VARCHAR").append(",")
                    .append("publishedAt").append(" VARCHAR").append(",")
                    .append("date_added").append(" DATETIME DEFAULT CURRENT_TIMESTAMP")
                    .append(");");
            db.execSQL(sbFAVORITE.toString());
//TABLE_FAVORITE


//TABLE LAST VIEW
            final StringBuilder sbLastView = new StringBuilder();
            // Last views keep only the track id, a free text column and the time the row was
            // added.
            sbLastView.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_LAST_VIEW).append(" ( ")
                    .append(_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT").append(",")
                    .append("other").append(" VARCHAR").append(",")
                    .append(TRACK_ID).append(" VARCHAR").append(",")
                    .append("date_added").append(" DATETIME DEFAULT CURRENT_TIMESTAMP")
                    .append(");");
            db.execSQL(sbLastView.toString());
//TABLE LAST VIEW
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i(TAG, "on upgrade table");
            // Because every CREATE uses IF NOT EXISTS, rerunning onCreate only adds tables that
            // are missing. Existing tables and their columns are left unchanged.
            onCreate(db);
        }
    }
}
