/*
 * Shows a spinner of video folders and opens the chosen folder's media page below it. onCreateView
 * starts a loader from SqlLoader that yields a set of folder names. When the load finishes,
 * initSpinner puts an "all" entry first, then the folders, and restores the last selected index
 * from preferences. Each selection replaces the sub-page and saves its index.
 */
package com.bramerel.tool.video.maxplayer.fragment;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.bramerel.tool.video.maxplayer.R;
import com.bramerel.tool.video.maxplayer.adapter.SpinnerAdapter;
import com.bramerel.tool.video.maxplayer.loader.SqlLoader;
import com.bramerel.tool.video.maxplayer.utils.MyUtils;

import java.util.ArrayList;
import java.util.HashSet;

public class MainCategories extends BaseFragment {

	private Spinner mSpinner;

	private static final String SPINNER_POSITION_CATEGORIES = "SPINNER_POSITION_CATEGORIES";

	private ArrayAdapter<String> mAdapter;

	private HashSet<String> listAlbums = new HashSet<>();

	private static final int LOADER_INIT_ID = "MainCategories".hashCode();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_videos_and_categories, container,
				false);
		mSpinner = (Spinner) rootView.findViewById(R.id.spinner);
		// forceLoad makes the loader query again even when initLoader returns one already
		// registered under this id, so a recreated view gets a current folder set. onCreateLoader
		// never reads the bundle passed here.
		getActivity().getLoaderManager()
				.initLoader(LOADER_INIT_ID, savedInstanceState, loaderCallback)
				.forceLoad();
		return rootView;
	}

	private void initSpinner(HashSet<String> folders) {
		ArrayList<String> mArray = new ArrayList<String>();
		mArray.add(getString(R.string.all));
		// HashSet iteration order is unspecified, so folder indexes after 0 follow that order.
		for (String string : folders) {
			mArray.add(string);
		}
		mAdapter = new SpinnerAdapter(getActivity(),
				mArray.toArray(new String[] {}), SpinnerAdapter.PageType.FOLDERS);
		mAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		mSpinner.setAdapter(mAdapter);

		mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long itemId) {
				// At position 0 this is the "all" label, which is passed on like a folder name.
				String folder = (String) parent.getItemAtPosition(position);
				changeSubPage(MediaByCategory.newInstance(folder));
				MyUtils.putPrefInt(getActivity(), SPINNER_POSITION_CATEGORIES,
						position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// The listener is installed before this, so the restored selection opens its sub-page. A
		// saved index past the end, such as 5 with three entries, falls back to 0.
		int selectionPos = MyUtils.getPrefInt(getActivity(),
				SPINNER_POSITION_CATEGORIES, 0);
		if (selectionPos < mAdapter.getCount()) {
			mSpinner.setSelection(selectionPos);
		} else {
			mSpinner.setSelection(0);
		}

	}

	private LoaderManager.LoaderCallbacks<HashSet<String>> loaderCallback = new LoaderManager.LoaderCallbacks<HashSet<String>>() {

		@Override
		public void onLoaderReset(Loader<HashSet<String>> loader) {
		}

		@Override
		public void onLoadFinished(Loader<HashSet<String>> loader,
				HashSet<String> folders) {
			if (folders != null) {
				listAlbums = folders;
				initSpinner(folders);
			}
		}

		@Override
		public Loader<HashSet<String>> onCreateLoader(int loaderId, Bundle args) {
			return SqlLoader.initVideosAlbums(getActivity()
					.getApplicationContext());
		}
	};

}
