/*
 * Tests MyProvider through the application's ContentResolver. An inserted playlist row's returned
 * URI must both update and read that row. On the favourites table, a single-row URI selects by row
 * id for queries but by track_id for deletes. On the last-view table, a single-row URI deletes by
 * track id. A table path the provider does not know throws IllegalArgumentException for each of
 * the four operations.
 */
package com.bramerel.tool.video.maxplayer.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyProviderTest {

    private final ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();

    private int count(Uri uri) {
        // Try-with-resources closes the cursor once it has been counted.
        try (Cursor c = cr.query(uri, null, null, null, null)) {
            return c.getCount();
        }
    }

    /**
     * A favourites row for the given track id in the "favorite" playlist.
     */
    private static ContentValues row(String trackId) {
        ContentValues values = new ContentValues();
        values.put("track_id", trackId);
        values.put("playlist_name", "favorite");
        return values;
    }

    @Test
    public void insertReturnsTheRowsUriThatReadsAndUpdatesIt() {
        ContentValues playlist = new ContentValues();
        playlist.put("playlist_name", "holidays");
        Uri uri = cr.insert(MyProvider.PLAYLIST_URI, playlist);

        playlist.put("playlist_name", "trips");
        // The update through the row URI reports exactly one changed row.
        assertEquals(1, cr.update(uri, playlist, null, null));
        try (Cursor c = cr.query(uri, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("trips", c.getString(c.getColumnIndex("playlist_name")));
        }
    }

    @Test
    public void singleRowUrisQueryByRowIdAndDeleteByTrackId() {
        cr.insert(MyProvider.FAVORITE_URI, row("7"));
        cr.insert(MyProvider.FAVORITE_URI, row("8"));

        // The two inserts get row ids 1 and 2. "/2" finds the second row (track 8), while "/8"
        // matches no row id, so queries read the segment as a row id.
        assertEquals(1, count(Uri.withAppendedPath(MyProvider.FAVORITE_URI, "2")));
        assertEquals(0, count(Uri.withAppendedPath(MyProvider.FAVORITE_URI, "8")));
        // For deletes the same "/8" selects track_id 8, and the caller's selection is also
        // applied. "other" therefore deletes nothing, "favorite" deletes the row, and one row is
        // left.
        assertEquals(0, cr.delete(Uri.withAppendedPath(MyProvider.FAVORITE_URI, "8"),
                "playlist_name = ?", new String[]{"other"}));
        assertEquals(1, cr.delete(Uri.withAppendedPath(MyProvider.FAVORITE_URI, "8"),
                "playlist_name = ?", new String[]{"favorite"}));
        assertEquals(1, count(MyProvider.FAVORITE_URI));

        ContentValues lastView = new ContentValues();
        lastView.put("track_id", "5");
        cr.insert(MyProvider.LAST_VIEW_URI, lastView);
        // The last-view delete needs no selection: "/5" alone removes the row for track 5.
        assertEquals(1, cr.delete(Uri.withAppendedPath(MyProvider.LAST_VIEW_URI, "5"), null, null));
        assertEquals(0, count(MyProvider.LAST_VIEW_URI));
    }

    @Test
    public void anUnknownUriThrows() {
        // The authority is correct but the table path is not one the provider matches.
        Uri unknown = Uri.parse("content://" + MyProvider.AUTHORITY + "/table_other");

        assertThrows(IllegalArgumentException.class, () -> cr.query(unknown, null, null, null, null));
        assertThrows(IllegalArgumentException.class, () -> cr.insert(unknown, row("1")));
        assertThrows(IllegalArgumentException.class, () -> cr.delete(unknown, null, null));
        assertThrows(IllegalArgumentException.class, () -> cr.update(unknown, row("1"), null, null));
    }
}
