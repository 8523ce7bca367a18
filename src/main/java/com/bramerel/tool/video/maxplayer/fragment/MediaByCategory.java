/*
 * Lists the device's MediaStore videos for one folder name passed as an argument, or every video
 * when that name equals the localized "all" string. getLayout picks a list or grid layout, the
 * cursor loader built in getCursorLoader fills a VideoAdapter, and a tap plays the tapped row's
 * video.
 */
package com.bramerel.tool.video.maxplayer.fragment;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Video.VideoColumns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.bramerel.tool.video.maxplayer.R;
import com.bramerel.tool.video.maxplayer.adapter.VideoAdapter;
import com.bramerel.tool.video.maxplayer.db.MySql;
import com.bramerel.tool.video.maxplayer.model.Constant;
import com.bramerel.tool.video.maxplayer.utils.MyUtils;

/**
 * The videos of one folder, or of all folders for the "all" entry.
 */
public class MediaByCategory extends DBFragment {

	private String mFolder;

	/**
	 * The folder name travels in the fragment arguments, so it is still there when the fragment is
	 * recreated.
	 */
	public static MediaByCategory newInstance(String folder) {
		MediaByCategory frag = new MediaByCategory();
		Bundle args = new Bundle();
		args.putString(Constant.EXTRA_ALBUM_TITLE, folder);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFolder = getArguments().getString(Constant.EXTRA_ALBUM_TITLE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(getLayout(), container, false);
		// Both the list and the grid layout must contain a view with the id grid.
		grid = (AbsListView) rootView.findViewById(R.id.grid);
		adapter = new VideoAdapter(getActivity(), R.layout.row_video, null,
				new String[] { VideoColumns.TITLE }, new int[] { R.id.title });
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long itemId) {
				// The item is the cursor moved to the tapped row, which initMediaTrack reads.
				Cursor c = (Cursor) parent.getItemAtPosition(position);
				MyUtils.playVideo(getActivity(), MySql.initMediaTrack(c), true);
			}
		});
		// restartLoader, as the loader of an earlier folder has the same id.
		getActivity().getLoaderManager().restartLoader(LOADER_ID, null, this);
		return rootView;
	}

	@Override
	protected Loader<Cursor> getCursorLoader(int loaderId, Bundle args) {
		String where = null;
		String[] selArg = null;
		// For the folder "Camera" this selects bucket_display_name = ? with "Camera" as its
		// argument. A folder whose name equals the "all" string lists every video.
		if (!getString(R.string.all).equals(mFolder)) {
			where = VideoColumns.BUCKET_DISPLAY_NAME + " = ?";
			selArg = new String[] { mFolder };
		}
		// The null projection and sort order return every column in the provider's default order.
		return new CursorLoader(getActivity(),
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, where, selArg, null);
	}
}
