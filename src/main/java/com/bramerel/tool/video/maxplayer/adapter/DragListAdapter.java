/*
 * Backs a drag-to-reorder list built from a cursor. The constructor records each row's "_id" in
 * cursor order. drop() repeats every move the base adapter makes on that id list, so
 * getDragModel() lets callers read the order the user chose. getView() builds or reuses each row
 * through a ViewHolder, showing the track name and a thumbnail loaded from the row's "stream"
 * path.
 */
package com.bramerel.tool.video.maxplayer.adapter;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramerel.tool.video.maxplayer.R;
import com.bramerel.tool.video.maxplayer.app.MyApp;
import com.mobeta.android.dslv.SimpleDragSortCursorAdapter;
import com.bramerel.tool.video.maxplayer.utils.MyImageUtil;

import java.util.LinkedList;

public class DragListAdapter extends SimpleDragSortCursorAdapter {
    /**
     * Callers get this same list object from getDragModel(), so drops made after that call still
     * show up in their copy.
     */
    final LinkedList<String> dragModels = new LinkedList<String>();
    private static final String TAG = "DragListAdapter";
    private int mLayoutId;
    private Context ctx;
    private MyImageUtil mMyImageUtil;
    protected LayoutInflater mInflater;


    public DragListAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
        ctx = context;
        mInflater = LayoutInflater.from(context);

        mLayoutId = layout;

        mMyImageUtil = MyApp.getInstance().getMyImageUtil();
        // Keep the ids of the rows in their current display order
        if (c.moveToFirst()) {
            do {
                dragModels.add(c.getString(c.getColumnIndex("_id")));

            } while (c.moveToNext());
        }


    }

    public LinkedList<String> getDragModel() {
        return dragModels;
    }

    @Override
    public void drop(int from, int to) {
        super.drop(from, to);
        Log.i("drop old", dragModels.toString());
        // Removing first and then inserting puts the moved id at index "to" of the final list: for
        // [a,b,c,d], drop(0,2) gives [b,c,d] and then [b,c,a,d].
        String dm = dragModels.remove(from);
        dragModels.add(to, dm);
        Log.i("drop new", dragModels.toString());
    }

    /**
     * Returns the view of the row that the list asks for
     */
    @Override
    public View getView(int position, View row, ViewGroup parent) {

        ViewHolder viewHolder;
        // Only a freshly inflated row gets a new holder. A recycled row brings its holder back
        // through the tag set below.
        if (row == null) {
            row = mInflater.inflate(mLayoutId, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) row.findViewById(R.id.title);
            viewHolder.image = (ImageView) row.findViewById(R.id.image);

            row.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) row.getTag();
        }
        // The cast relies on the cursor adapter returning its cursor as the item for this
        // position.
        Cursor cursor = (Cursor) getItem(position);
        // Prefixing "" turns a null column value into the text "null" rather than passing null to
        // setText.
        String trackName = "" + cursor.getString(cursor.getColumnIndex("track_name"));
        String stream = cursor.getString(cursor.getColumnIndex("stream"));


        viewHolder.title.setText(trackName);


        mMyImageUtil.loadImageLocalVideo("" + stream, viewHolder.image);

        return row;
    }

    private static class ViewHolder {
        private TextView title;
        private ImageView image;
    }
}
