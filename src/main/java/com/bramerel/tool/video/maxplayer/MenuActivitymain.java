/*
 * Shows an action list for one track passed in the intent. Play always comes first, then either
 * Add or Remove favourite, then Remove from last view only when the caller flags that it came from
 * that page. mActions holds the string ids in display order, so a tapped position maps straight
 * back to its action. Favourite changes apply to the playlist named in the intent, or to the
 * default favourite playlist.
 */
package com.bramerel.tool.video.maxplayer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bramerel.tool.video.maxplayer.app.MyApp;
import com.bramerel.tool.video.maxplayer.db.MySql;
import com.bramerel.tool.video.maxplayer.model.Constant;
import com.bramerel.tool.video.maxplayer.model.Track;
import com.bramerel.tool.video.maxplayer.utils.MyUtils;

import java.util.ArrayList;

/**
 * The actions on one track; closes once one is chosen.
 */
public class MenuActivitymain extends BaseActivity implements AdapterView.OnItemClickListener {

    private Track mTrack;
    private String mPlaylistName;
    /**
     * The string id of each action, in the order shown.
     */
    private ArrayList<Integer> mActions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mTrack = intent.getParcelableExtra(Constant.EXTRA_TRACK);
        mPlaylistName = intent.getStringExtra(Constant.EXTRA_PLAYLIST_NAME);
        // Without a playlist name in the intent, the favourite actions act on the default
        // favourites playlist.
        if (mPlaylistName == null)
            mPlaylistName = MySql.FAVORITE_PLAYLIST;

        mActions.add(R.string.menu_play);
        // A true extra forces Remove. Otherwise MyApp's in-memory favourites decide, so a track
        // absent from that map with the extra false gets Add.
        if (intent.getBooleanExtra(Constant.EXTRA_IS_FAVORITE, false)
                || MyApp.getInstance().isFavorite(mTrack)) {
            mActions.add(R.string.menu_remove_favorite);
        } else {
            mActions.add(R.string.menu_add_favorite);
        }
        if (intent.getBooleanExtra(Constant.EXTRA_FROM_LAST_VIEW, false))
            mActions.add(R.string.menu_remove_last_view);

        // Labels are built in mActions order, so list row i shows the label of mActions.get(i).
        ArrayList<String> labels = new ArrayList<>();
        for (int action : mActions) {
            labels.add(getString(action));
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener(this);
        setContentView(list);
        // The intent must carry a track, because its title is read here.
        setTitle(mTrack.getTitle());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes mActions, the same list the labels were built from.
        switch (mActions.get(position)) {
            case R.string.menu_play:
                MyUtils.playVideo(this, mTrack, true);
                break;
            case R.string.menu_add_favorite:
                MySql.addToFavorite(this, mTrack, mPlaylistName);
                break;
            case R.string.menu_remove_favorite:
                MySql.removeFromFavorite(this, mTrack, mPlaylistName);
                break;
            case R.string.menu_remove_last_view:
                MySql.removeFromLastView(this, mTrack);
                break;
        }
        // Every tap closes the screen, whichever action ran.
        finish();
    }
}
