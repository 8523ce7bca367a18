/*
 * Fills list or grid cells from a MediaStore video cursor. bindView() sets the title, a formatted
 * duration and the date added, loads a thumbnail from the DATA path, and tags the menu button with
 * the row's cursor position. onClick() reads that position back, moves the cursor, builds a Track
 * from the MediaStore columns and starts MenuActivitymain, marked as not a favorite.
 */
package com.bramerel.tool.video.maxplayer.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore.Video.VideoColumns;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.bramerel.tool.video.maxplayer.utils.MyUtils;

public class VideoAdapter extends SimpleCursorAdapter implements View.OnClickListener {
    private int row;

    private FragmentActivity ctx;
    private MyImageUtil mMyImageUtil;
    private boolean isGrid;
    protected LayoutInflater mInflater;

    public VideoAdapter(FragmentActivity context, int row, Cursor cursor, String[] uiBindFrom, int[] uiBindTo) {
        super(context, row, cursor, uiBindFrom, uiBindTo, 0);

        this.row = row;

        // A non-zero BaseActivity.sLayout, read once here, switches the row layout to the grid
        // layout for this adapter's lifetime.
        isGrid = (BaseActivity.sLayout != 0);
        if (isGrid)
            this.row = R.layout.row_video_grid;

        ctx = context;
        mInflater = LayoutInflater.from(context);
        mMyImageUtil = MyApp.getInstance().getMyImageUtil();
    }


    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return mInflater.inflate(row, null);
    }

    public void bindView(View row, Context context, Cursor cursor) {
        super.bindView(row, context, cursor);

        ImageView menuToggleButton = (ImageView) row.findViewById(R.id.menuButton);
        TextView title = (TextView) row.findViewById(R.id.title);
        TextView publishedAt = (TextView) row.findViewById(R.id.titlePublishedAt);
        TextView timeText = (TextView) row.findViewById(R.id.time);


        String trackName = cursor.getString(cursor.getColumnIndex(VideoColumns.TITLE));
        String trackPath = cursor.getString(cursor.getColumnIndex(VideoColumns.DATA));
        // MediaStore stores DURATION in milliseconds. Dividing by 1000 gives whole seconds before
        // formatting: 125400 becomes 125.
        long duration = cursor.getLong(cursor.getColumnIndex(VideoColumns.DURATION));
        // DATE_ADDED is a MediaStore time in seconds since the epoch, passed as-is to
        // convertDateToString().
        long date = cursor.getLong(cursor.getColumnIndex(VideoColumns.DATE_ADDED));


        title.setText(trackName);
        // The Integer position stored here is what onClick() uses to find this row again.
        menuToggleButton.setTag(cursor.getPosition());
        menuToggleButton.setOnClickListener(VideoAdapter.this);

        timeText.setText("Duratation: " + MyUtils.secondsToString(duration / 1000));


        // Only layouts that contain titlePublishedAt get the date line.
        if (publishedAt != null)
            publishedAt.setText("Date: " + MyUtils.convertDateToString(date));

        ImageView image = (ImageView) row.findViewById(R.id.thumbnail);

        mMyImageUtil.loadImageLocalVideo(trackPath, image);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.menuButton) {
            Integer position = (Integer) v.getTag();
            Cursor cursor = getCursor();
            // The shared cursor must sit on the tapped row before its columns are read.
            cursor.moveToPosition(position);


            // Uses initMediaTrack() because this cursor holds MediaStore video columns, not the
            // "stream" and "track_duration" columns the favorite and last-viewed adapters read.
            Track track = MySql.initMediaTrack(cursor);

            ctx.startActivity(new Intent(ctx, MenuActivitymain.class)
                    .putExtra(Constant.EXTRA_TRACK, track)
                    .putExtra(Constant.EXTRA_IS_FAVORITE, false));
        }

    }


}
