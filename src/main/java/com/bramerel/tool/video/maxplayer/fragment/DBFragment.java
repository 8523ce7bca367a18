/*
 * Base for list pages that fill an AbsListView from a database cursor. Subclasses build the loader
 * in getCursorLoader and assign adapter, and the callbacks here move each loaded cursor into that
 * adapter and drop it on reset. The inner adapter hooks a menu button in each row, tagging it with
 * the row position.
 */
package com.bramerel.tool.video.maxplayer.fragment;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.SimpleCursorAdapter;

import com.bramerel.tool.video.maxplayer.R;

public abstract class DBFragment extends BaseFragment implements
		LoaderManager.LoaderCallbacks<Cursor> {

	protected static final int REQUEST_SONG_MENU = 0;
	protected Cursor currentCursor;
	protected SimpleCursorAdapter adapter;
	protected final String TAG = this.getClass().getSimpleName();
	protected Class<?> clz = this.getClass();
	/**
	 * Hash of the runtime class's simple name, so every instance of one subclass shares a loader
	 * id. For Favorite this equals "Favorite".hashCode().
	 */
	protected int LOADER_ID = clz.getSimpleName().hashCode();
	protected AbsListView grid;
	protected String id;
	protected int currentPosition;
	protected boolean isFirstCall = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(false);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {
		return getCursorLoader(loaderId, args);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// A load that finishes while adapter is still null, or with a null cursor, is dropped, and
		// currentCursor keeps its old value. swapCursor, unlike changeCursor, leaves the previous
		// cursor open for the loader to close.
		if (adapter != null && cursor != null) {
			adapter.swapCursor(cursor);
			currentCursor = cursor;
		}
	}

	/**
	 * @return The specific {@link android.content.CursorLoader} corresponding
	 *         to the fragment that will be loaded
	 */
	protected abstract Loader<Cursor> getCursorLoader(int loaderId,
			Bundle args);

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		if (adapter != null) {
			// Clears the adapter's reference before the loader closes its cursor, so the list
			// stops reading it.
			adapter.swapCursor(null);
		}
	}

	protected class CustomCursorAdapter extends SimpleCursorAdapter {

		protected LayoutInflater mInflater;
		private View.OnClickListener menuTrackListener;
		private int row;
		private Context mContext;

		public CustomCursorAdapter(Context context, int layout, Cursor c,
				String[] from, int[] to) {
			super(context, layout, c, from, to, 0);
			row = layout;
			mContext = context;
			mInflater = LayoutInflater.from(context);
			menuTrackListener = new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					final int position = (Integer) v.getTag();
					final Cursor cursor = (Cursor) getItem(position);
				}
			};
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = super.getView(position, convertView, parent);
			if (v == null) {
				v = View.inflate(mContext, row, null);
			}
			ImageButton btnPopup = (ImageButton) v
					.findViewById(R.id.menuButton);
			if (btnPopup != null) {
				btnPopup.setOnClickListener(menuTrackListener);
				// The tag is reset on every call, so a recycled row's button carries the position
				// it now shows.
				btnPopup.setTag(position);
			}
			return v;
		}

		@Override
		public void bindView(View v, Context context, Cursor c) {
			super.bindView(v, context, c);
		}
	}

}
