/*
 * Keeps Favorite's page behaviour but swaps in LastViewAdapter over row_video and a loader from
 * SqlLoader.initLastView. That loader returns last-view rows under the favourite column names,
 * which the bindings expect.
 */
package com.bramerel.tool.video.maxplayer.fragment;

import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.SimpleCursorAdapter;

import com.bramerel.tool.video.maxplayer.R;
import com.bramerel.tool.video.maxplayer.adapter.LastViewAdapter;
import com.bramerel.tool.video.maxplayer.loader.SqlLoader;

/**
 * The recently viewed videos, newest first.
 */
public class LastView extends Favorite {

	@Override
	protected SimpleCursorAdapter initAdapter(String[] uiBindFrom, int[] uiBindTo) {
		return new LastViewAdapter(getActivity(), R.layout.row_video, null, uiBindFrom, uiBindTo);
	}

	@Override
	protected Loader<Cursor> getCursorLoader(int loaderId, Bundle args) {
		// The loader id is not used. The returned loader reloads by itself whenever the last view
		// changes.
		return SqlLoader.initLastView(getActivity());
	}
}
