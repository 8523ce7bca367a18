/*
 * Shows MediaStore video search results as rows with a title and a thumbnail. bindView() lets the
 * base adapter fill the mapped columns, then the private getView() sets the title from TITLE and
 * loads the thumbnail from the DATA path. getDropDownView() runs the same helper on a freshly
 * inflated row for the requested position, so drop-down entries look like normal rows.
 */
package com.bramerel.tool.video.maxplayer.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.bramerel.tool.video.maxplayer.R;
import com.bramerel.tool.video.maxplayer.app.MyApp;
import com.bramerel.tool.video.maxplayer.utils.MyImageUtil;

public class SearchCursorAdapter extends SimpleCursorAdapter {

    /**
     * One static layout is shared by every instance. It is given to the base adapter and used for
     * each inflation.
     */
    private static int sLayout = R.layout.row_search_video;
    private final MyImageUtil mMyImageUtil;
    protected Context ctx;
    protected LayoutInflater mInflater;

    public SearchCursorAdapter(Context context, Cursor c, String[] from, int[] to) {
        super(context, sLayout, c, from, to, 0);
        ctx = context;
        mInflater = LayoutInflater.from(context);
        mMyImageUtil = MyApp.getInstance().getMyImageUtil();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return mInflater.inflate(sLayout, null);
    }

    @Override
    public void bindView(View row, Context context, Cursor cursor) {
        super.bindView(row, context, cursor);

        getView(row, cursor);

    }

    private View getView(View row, Cursor cursor) {
        TextView title = (TextView) row.findViewById(R.id.title);
        ImageView image = (ImageView) row.findViewById(R.id.thumbnail);
        String name = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE));
        String trackPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));

        title.setText(name);

        image.setImageBitmap(null);
        // The old bitmap is cleared first, so a reused row shows no stale thumbnail while the new
        // one is loaded.
        mMyImageUtil.loadImageLocalVideo(trackPath, image);
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The convertView is ignored and a new row is inflated on each call. getItem() hands back
        // the adapter's cursor moved to this position.
        return this.getView(mInflater.inflate(sLayout, parent, false),
                (Cursor) getItem(position));
    }
}
