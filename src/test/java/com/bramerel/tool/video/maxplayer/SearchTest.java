package com.bramerel.tool.video.maxplayer;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore.Video.VideoColumns;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import com.bramerel.tool.video.maxplayer.model.Constant;
import com.bramerel.tool.video.maxplayer.model.Track;
import com.bramerel.tool.video.maxplayer.player_video.VideoPlayerActivity;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class SearchTest extends AppTest {

    @Test
    public void typingPartOfATitleOffersTheMatchesAndChoosingOnePlaysIt() throws Exception {
        video("Holidays", "beach.mp4", 1000);
        video("Holidays", "mountain.mp4", 1000);
        mediaStore();
        AutoCompleteTextView search = (AutoCompleteTextView) startMain().findViewById(R.id.search);

        search.requestFocus();
        search.setText("eac");
        until(() -> search.getAdapter().getCount() > 0);
        assertEquals(1, search.getAdapter().getCount());
        Cursor match = (Cursor) search.getAdapter().getItem(0);
        assertEquals("beach", match.getString(match.getColumnIndex(VideoColumns.TITLE)));

        search.showDropDown();
        ListView suggestions = ((ListPopupWindow) ReflectionHelpers.getField(search, "mPopup"))
                .getListView();
        suggestions.performItemClick(suggestions.getAdapter().getView(0, null, suggestions), 0, 0);

        assertEquals("beach", search.getText().toString());
        Intent intent = nextActivity();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        Track track = intent.<Track>getParcelableArrayListExtra(Constant.EXTRA_VIDEOS).get(0);
        assertEquals("beach", track.getTitle());
    }
}
