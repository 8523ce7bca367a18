/*
 * Checks that a favourites order changed in DragListActivity is the order the main screen's
 * Favourites page later shows. Three videos in one folder are indexed, then each media-store row
 * is added to the favourite playlist in title order. The test drags the first row below the last
 * and pauses the drag activity before opening MainActivity and reading page 1.
 */
package com.bramerel.tool.video.maxplayer;

import static device.StartApp.dragBelowLast;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.ViewGroup;

import com.bramerel.tool.video.maxplayer.db.MySql;
import com.mobeta.android.dslv.DragSortListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

public class DragListActivityTest extends AppTest {

    @Test
    public void theFirstFavouriteMovedToTheEndKeepsItsPlace() throws Exception {
        for (String name : new String[]{"a.mp4", "b.mp4", "c.mp4"}) {
            video("Holidays", name, 1000);
        }
        mediaStore();
        Context ctx = RuntimeEnvironment.getApplication();
        // The query is sorted by TITLE, so the favourites go in as a, b, c. Moving the row at
        // index 0 ("a") to the end must then give b, c, a.
        Cursor media = ctx.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null, null, null, MediaStore.Video.VideoColumns.TITLE);
        while (media.moveToNext()) {
            MySql.addToFavorite(ctx, MySql.initMediaTrack(media), MySql.FAVORITE_PLAYLIST);
        }
        ActivityController<DragListActivity> drag =
                Robolectric.buildActivity(DragListActivity.class).setup();

        // The DragSortListView is read as the first child of the activity's content frame. The
        // final 0 is the position of the row being dragged.
        dragBelowLast(drag.get(), (DragSortListView) ((ViewGroup) drag.get()
                .findViewById(android.R.id.content)).getChildAt(0), 0);
        drag.pause();

        MainActivity main = startMain();
        // Page 1 loads its rows after start, so the test waits for all three before it reads
        // titles.
        until(() -> pageList(main, 1).getCount() == 3);
        assertEquals(Arrays.asList("b", "c", "a"), titles(pageList(main, 1)));
    }
}
