/*
 * Lists the rows of the favourite playlist in a drag-sort list, in their stored position_video
 * order. Each time the screen pauses, it writes the adapter's current order back through
 * MySql.updateFavoriteOrder, which numbers the row ids from zero.
 */
package com.bramerel.tool.video.maxplayer;

import android.database.Cursor;
import android.os.Bundle;

import com.bramerel.tool.video.maxplayer.adapter.DragListAdapter;
import com.bramerel.tool.video.maxplayer.db.MyProvider;
import com.bramerel.tool.video.maxplayer.db.MySql;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

/**
 * Reorders the favourites by drag and drop; the order is stored on leaving.
 */
public class DragListActivity extends BaseActivity {

    private DragListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sorting by position_video opens the list in the order saved last time. Only rows whose
        // playlist_name is the favourite playlist are shown.
        Cursor c = getContentResolver().query(MyProvider.FAVORITE_URI, null, "playlist_name = ?",
                new String[]{MySql.FAVORITE_PLAYLIST}, "position_video");
        mAdapter = new DragListAdapter(this, R.layout.row_drag, c, new String[]{"track_name"},
                new int[]{R.id.title}, 0);
        DragSortListView list = new DragSortListView(this, null);
        // One controller both draws the dragged row and reads the touches, so it is set as the
        // float view manager and also as the touch listener.
        DragSortController controller = new DragSortController(list);
        list.setFloatViewManager(controller);
        list.setOnTouchListener(controller);
        list.setAdapter(mAdapter);
        setContentView(list);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving here also stores the order when the screen is only left behind, not just when it
        // is destroyed. The adapter's model already reflects every drag made so far.
        MySql.updateFavoriteOrder(this, mAdapter.getDragModel());
    }
}
