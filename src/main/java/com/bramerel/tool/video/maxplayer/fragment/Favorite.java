/*
 * Shows the tracks of one named playlist from the favorites table in their stored position order,
 * and plays a tapped video. createInstance stores the playlist id and name in the arguments, and
 * onCreate reads them back. onCreateView finds the grid, then initList sets the adapter and
 * restarts the loader, whose query filters by that name. FavoriteAdapter binds each row's track
 * name, and a tap turns the row cursor into a Track.
 */
package com.bramerel.tool.video.maxplayer.fragment;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.SimpleCursorAdapter;

import com.bramerel.tool.video.maxplayer.R;
import com.bramerel.tool.video.maxplayer.adapter.FavoriteAdapter;
import com.bramerel.tool.video.maxplayer.db.MyProvider;
import com.bramerel.tool.video.maxplayer.db.MySql;
import com.bramerel.tool.video.maxplayer.model.Constant;
import com.bramerel.tool.video.maxplayer.model.Track;
import com.bramerel.tool.video.maxplayer.utils.MyUtils;

import java.util.ArrayList;

public class Favorite extends DBFragment {

	/**
	 * Hides DBFragment's instance LOADER_ID, which getLoaderId reads through super.
	 */
	protected static int LOADER_ID = "Favorite".hashCode();

	protected AbsListView grid;
	private String mPlaylistId;
	private String mPlaylistName;

	public static Favorite createInstance(String playlistId, String playlistName) {
		Favorite frag = new Favorite();
		Bundle args = new Bundle();
		args.putString(Constant.EXTRA_PLAYLIST_ID, playlistId);
		args.putString(Constant.EXTRA_PLAYLIST_NAME, playlistName);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments both playlist fields stay null, and so does the loader's selection
		// argument.
		Bundle args = getArguments();
		if (args != null) {
			mPlaylistId = args.getString(Constant.EXTRA_PLAYLIST_ID);
			mPlaylistName = args.getString(Constant.EXTRA_PLAYLIST_NAME);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(getLayout(), container, false);
		// grid must be set before initList, which attaches the adapter and click listener to it.
		grid = (AbsListView) rootView.findViewById(R.id.grid);
		initList();
		return rootView;
	}

	/**
	 * Reads every row into a Track and expects the seven named columns in the cursor. The cursor
	 * is closed afterwards, so it must not be one the adapter still shows. A null or empty cursor
	 * gives an empty list.
	 */
	protected ArrayList<Track> initTracks(Cursor cursor) {
		ArrayList<Track> list = new ArrayList<>();
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					Track track = new Track();
					String trackId = cursor.getString(cursor
							.getColumnIndex("track_id"));
					String trackName = cursor.getString(cursor
							.getColumnIndex("track_name"));
					String stream = cursor.getString(cursor
							.getColumnIndex("stream"));
					String artwork = cursor.getString(cursor
							.getColumnIndex("artwork"));
					String duration = cursor.getString(cursor
							.getColumnIndex("track_duration"));
					String publishedAt = cursor.getString(cursor
							.getColumnIndex("publishedAt"));
					String type = cursor.getString(cursor
							.getColumnIndex("type"));

					track.setId(trackId);
					track.setTitle(trackName);
					track.setPath(stream);
					track.setType(type);
					track.setThumbnailURL(artwork);
					track.setDuration(duration);
					track.setPublishedAt(publishedAt);
					list.add(track);
				} while (cursor.moveToNext());
			}
		}
		if (cursor != null)
			cursor.close();
		return list;
	}

	protected void initList() {

		String[] uiBindFrom = { "track_name", };
		int[] uiBindTo = { R.id.title, };
		// The adapter starts without a cursor and must exist before the loader is restarted, since
		// onLoadFinished drops results while adapter is null.
		adapter = initAdapter(uiBindFrom, uiBindTo);
		grid.setAdapter(adapter);
		// restartLoader with the page's own id replaces its earlier loader and results. Passing
		// this routes the callbacks to getCursorLoader and onLoadFinished.
		getActivity().getLoaderManager().restartLoader(getLoaderId(), null,
				this);

		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long itemId) {
				// For a cursor-backed list this is the adapter's cursor moved to position, so
				// initTrack reads that row. Tracks that are not videos are ignored.
				Cursor c = (Cursor) parent.getItemAtPosition(position);
				Track track = MySql.initTrack(c);
				if (track.isVideo())
					MyUtils.playVideo(getActivity(), track, true);
			}
		});

	}

	protected SimpleCursorAdapter initAdapter(String[] uiBindFrom, int[] uiBindTo) {
		return new FavoriteAdapter(getActivity(), R.layout.row_video, null,
				uiBindFrom, uiBindTo, mPlaylistName);
	}

	protected int getLoaderId() {
		// DBFragment's id, the hash of the subclass's name, stays the same for each view of a page.
		return super.LOADER_ID;
	}

	@Override
	protected Loader<Cursor> getCursorLoader(int loaderId, Bundle args) {
		// A null projection returns all columns, which the row readers rely on. Rows must match
		// mPlaylistName exactly and are ordered by position_video.
		String where = "playlist_name = ?";
		String[] selArg = new String[] { mPlaylistName };
		return new CursorLoader(getActivity(),
				MyProvider.FAVORITE_URI, null, where,
				selArg, "position_video");

	}

}
