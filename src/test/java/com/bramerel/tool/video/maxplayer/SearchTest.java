/*
 * Types a fragment into the search box and checks the autocomplete suggestions built from
 * media-store rows. Tapping the only suggestion fills the box with its title and starts
 * VideoPlayerActivity with that track first in EXTRA_VIDEOS.
 */
package com.bramerel.tool.video.maxplayer;

import static device.StartApp.find;
import static device.StartApp.tap;
import static device.StartApp.topWindow;
import static device.StartApp.type;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore.Video.VideoColumns;
import android.widget.AutoCompleteTextView;

import com.bramerel.tool.video.maxplayer.model.Constant;
import com.bramerel.tool.video.maxplayer.model.Track;
import com.bramerel.tool.video.maxplayer.player_video.VideoPlayerActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** On the native graphics, whose windows Android shows: the suggestions show in a shown window. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchTest extends AppTest {

    @Test
    public void typingPartOfATitleOffersTheMatchesAndChoosingOnePlaysIt() throws Exception {
        video("Holidays", "beach.mp4", 1000);
        video("Holidays", "mountain.mp4", 1000);
        mediaStore();
        MainActivity main = startMain();
        AutoCompleteTextView search = (AutoCompleteTextView) main.findViewById(R.id.search);

        tap(search);
        // "eac" occurs inside "beach" but not at its start and not in "mountain". So exactly one
        // suggestion shows that titles are matched by substring.
        type(main, "eac");
        // Suggestions are filtered after typing, so the test waits until the adapter has rows.
        until(() -> search.getAdapter().getCount() > 0);
        assertEquals(1, search.getAdapter().getCount());
        // Each adapter item is a Cursor positioned on the suggested media row.
        Cursor match = (Cursor) search.getAdapter().getItem(0);
        assertEquals("beach", match.getString(match.getColumnIndex(VideoColumns.TITLE)));

        // The suggestion is found in the topmost window, the dropdown, not in the activity's own
        // view tree.
        tap(find(topWindow(), "beach"));

        assertEquals("beach", search.getText().toString());
        Intent intent = nextActivity();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        Track track = intent.<Track>getParcelableArrayListExtra(Constant.EXTRA_VIDEOS).get(0);
        assertEquals("beach", track.getTitle());
    }
}
