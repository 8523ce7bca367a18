/*
 * Fills list or grid cells from a favorites cursor and opens a track menu from each row's menu
 * button. bindView() lets the base adapter fill the mapped columns, then sets the duration, the
 * date and a thumbnail from the "stream" path. It also stores the row's cursor position in the
 * menu button's tag. onClick() reads that tag back, moves the shared cursor there, builds a Track
 * and starts MenuActivitymain with the favorite flag set and the playlist name.
 */
package com.bramerel.tool.video.maxplayer.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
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

public class FavoriteAdapter extends SimpleCursorAdapter implements View.OnClickListener {
    private int row;
    private String mPlaylistName;
    private Context ctx;
    private MyImageUtil mMyImageUtil;
    private boolean isGrid;
    private LayoutInflater mInflater;

    public FavoriteAdapter(FragmentActivity context, int row, Cursor c, String[] uiBindFrom, int[] uiBindTo, String playlistName) {
        super(context, row, c, uiBindFrom, uiBindTo, 0);
        this.row = row;
        mPlaylistName = playlistName;
        ctx = context;
        mInflater = LayoutInflater.from(context);
        mMyImageUtil = MyApp.getInstance().getMyImageUtil();


        // Any non-zero BaseActivity.sLayout swaps the caller's row layout for the grid layout. The
        // flag is read once here, so later changes to sLayout do not affect this adapter.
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

        ImageView menuToggleButton = (ImageView) row.findViewById(R.id.menuButton);
        TextView time = (TextView) row.findViewById(R.id.time);

        TextView publishedAt = (TextView) row.findViewById(R.id.titlePublishedAt);
        String trackPath = cursor.getString(cursor.getColumnIndex("stream"));
        String duration = cursor.getString(cursor.getColumnIndex("track_duration"));
        String publishedDate = cursor.getString(cursor.getColumnIndex("publishedAt"));

        // onClick() casts this tag back to Integer, so it must hold the cursor position taken at
        // bind time.
        menuToggleButton.setTag(cursor.getPosition());
        menuToggleButton.setOnClickListener(FavoriteAdapter.this);


        time.setVisibility(View.VISIBLE);
        time.setText(duration);


        ImageView image = (ImageView) row.findViewById(R.id.thumbnail);
        // Clears the bitmap so a recycled cell does not keep the previous row's thumbnail until
        // loadImageLocalVideo() sets the new one.
        image.setImageBitmap(null);


        mMyImageUtil.loadImageLocalVideo(trackPath, image);

        // findViewById() returns null when the chosen layout has no titlePublishedAt view, so the
        // date is set only where that view exists.
        if (publishedAt != null)
            publishedAt.setText(publishedDate);


    }

    public void onClick(View v) {

        if (v.getId() == R.id.menuButton) {
            Integer position = (Integer) v.getTag();
            Cursor cursor = getCursor();
            // Moves the adapter's own cursor, so initTrack() reads the tapped row. Anything else
            // reading this cursor afterwards sees the new position.
            cursor.moveToPosition(position);

            Track track = MySql.initTrack(cursor);
            ctx.startActivity(new Intent(ctx, MenuActivitymain.class)
                    .putExtra(Constant.EXTRA_TRACK, track)
                    .putExtra(Constant.EXTRA_IS_FAVORITE, true)
                    .putExtra(Constant.EXTRA_PLAYLIST_NAME, mPlaylistName));

        }
    }

}
