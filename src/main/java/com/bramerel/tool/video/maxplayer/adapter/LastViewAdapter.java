/*
 * Shows recently viewed tracks from a cursor in list or grid cells and opens a track menu from
 * each row. The constructor picks the layout and newView() inflates it. bindView() lets the base
 * adapter fill the mapped columns, then shows the menu button and duration, sets the date and
 * loads a thumbnail from "stream". The row's cursor position goes into the menu button's tag.
 * onClick() uses that tag to rebuild the Track and starts MenuActivitymain, marked as not a
 * favorite and as coming from the last-viewed list.
 */
package com.bramerel.tool.video.maxplayer.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.bramerel.tool.video.maxplayer.BaseActivity;
import com.bramerel.tool.video.maxplayer.MenuActivitymain;
import com.bramerel.tool.video.maxplayer.R;
import com.bramerel.tool.video.maxplayer.app.MyApp;
import com.bramerel.tool.video.maxplayer.db.MySql;
import com.bramerel.tool.video.maxplayer.model.Constant;
import com.bramerel.tool.video.maxplayer.model.Track;
import com.bramerel.tool.video.maxplayer.utils.MyImageUtil;

public class LastViewAdapter extends SimpleCursorAdapter implements View.OnClickListener {
    private int row;
    private Context ctx;

    private MyImageUtil mMyImageUtil;
    private boolean isGrid;
    private LayoutInflater mInflater;

    public LastViewAdapter(FragmentActivity context, int row, Cursor cursor, String[] uiBindFrom, int[] uiBindTo) {
        super(context, row, cursor, uiBindFrom, uiBindTo, 0);
        this.row = row;
        ctx = context;
        mInflater = LayoutInflater.from(context);
        mMyImageUtil = MyApp.getInstance().getMyImageUtil();


        // A non-zero BaseActivity.sLayout, read only here, replaces the given row layout with the
        // grid layout.
        isGrid = (BaseActivity.sLayout != 0);
        if (isGrid)
            this.row = R.layout.row_video_grid;
    }


    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return mInflater.inflate(row, null);
    }

    public void bindView(View row, Context context, Cursor cursor) {
        super.bindView(row, context, cursor);

        // This cast needs menuButton to be an ImageButton in whichever layout was inflated.
        ImageButton menuToggleButton = (ImageButton) row.findViewById(R.id.menuButton);
        TextView publishedAt = (TextView) row.findViewById(R.id.titlePublishedAt);
        TextView time = (TextView) row.findViewById(R.id.time);

        String publishedDate = cursor.getString(cursor.getColumnIndex("publishedAt"));
        String trackPath = cursor.getString(cursor.getColumnIndex("stream"));
        String duration = cursor.getString(cursor.getColumnIndex("track_duration"));


        boolean isVideo = true;

        menuToggleButton.setTag(cursor.getPosition());
        menuToggleButton.setOnClickListener(LastViewAdapter.this);

        // Since isVideo is set to true just above, this branch is the one that runs: the menu
        // button and the duration are made visible.
        if (isVideo) {
            menuToggleButton.setVisibility(View.VISIBLE);
            time.setVisibility(View.VISIBLE);
            time.setText(duration);

        } else {
            menuToggleButton.setVisibility(View.GONE);
            time.setVisibility(View.GONE);
        }


        ImageView image = (ImageView) row.findViewById(R.id.thumbnail);
        // Clears any thumbnail left from this cell's previous row before the new one is loaded.
        image.setImageBitmap(null);


        mMyImageUtil.loadImageLocalVideo(trackPath, image);

        // The date is set only when the current layout contains titlePublishedAt.
        if (publishedAt != null)
            publishedAt.setText(publishedDate);


    }

    public void onClick(View v) {

        if (v.getId() == R.id.menuButton) {
            Integer position = (Integer) v.getTag();
            Cursor cursor = getCursor();
            // Positions the shared cursor on the tapped row so initTrack() reads that row's
            // columns.
            cursor.moveToPosition(position);

            Track track = MySql.initTrack(cursor);
            ctx.startActivity(new Intent(ctx, MenuActivitymain.class)
                    .putExtra(Constant.EXTRA_TRACK, track)
                    .putExtra(Constant.EXTRA_IS_FAVORITE, false)
                    .putExtra(Constant.EXTRA_FROM_LAST_VIEW, true));

        }
    }

}
