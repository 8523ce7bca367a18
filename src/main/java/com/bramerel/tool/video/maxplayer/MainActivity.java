/*
 * Builds the launcher screen. It starts SetupService, wires a search box that queries the device's
 * MediaStore videos by title, and fills a three-page pager whose order is fixed by PAGE_TITLES and
 * the cases in getItem. Each page change writes the selected index to a preference, and that index
 * is restored when the screen is created. The options menu uses string resource ids as item ids so
 * that onOptionsItemSelected can switch on them, opening either the settings screen or the
 * favourites reorder screen.
 */
package com.bramerel.tool.video.maxplayer;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Video.VideoColumns;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.FilterQueryProvider;

import com.bramerel.tool.video.maxplayer.adapter.SearchCursorAdapter;
import com.bramerel.tool.video.maxplayer.app.SettingsActivity;
import com.bramerel.tool.video.maxplayer.db.MySql;
import com.bramerel.tool.video.maxplayer.fragment.Favorite;
import com.bramerel.tool.video.maxplayer.fragment.LastView;
import com.bramerel.tool.video.maxplayer.fragment.MainCategories;
import com.bramerel.tool.video.maxplayer.model.Constant;
import com.bramerel.tool.video.maxplayer.service.SetupService;
import com.bramerel.tool.video.maxplayer.utils.MyUtils;

/**
 * The launcher: the search box above the Folders, Favourites and Recently viewed pages.
 */
public class MainActivity extends BaseActivity {

    /**
     * The array's length sets the page count, and its indexes must line up with the cases in
     * getItem.
     */
    private static final int[] PAGE_TITLES = {R.string.page_folders, R.string.page_favorites,
            R.string.page_last_view};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        startService(new Intent(this, SetupService.class));
        initSearch();

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // FragmentPagerAdapter keeps the fragments it creates by position, so getItem runs only
        // when a page is first needed.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new MainCategories();
                    case 1:
                        return Favorite.createInstance(null, MySql.FAVORITE_PLAYLIST);
                    // Position 2, the last page, reaches this default.
                    default:
                        return new LastView();
                }
            }

            @Override
            public int getCount() {
                return PAGE_TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(PAGE_TITLES[position]);
            }
        });
        // The saved page is restored before the listener is attached, so restoring it does not
        // write the preference again.
        pager.setCurrentItem(MyUtils.getPrefInt(this, Constant.PREF_LAST_OPEN_PAGE, 0));
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                MyUtils.putPrefInt(MainActivity.this, Constant.PREF_LAST_OPEN_PAGE, position);
            }
        });
    }

    /**
     * Suggests the videos whose title holds the typed text; choosing one plays it.
     */
    private void initSearch() {
        final AutoCompleteTextView search = (AutoCompleteTextView) findViewById(R.id.search);
        // The adapter starts with no cursor and no column bindings. The filter provider below
        // supplies its rows, and the converter supplies the text put into the box.
        SearchCursorAdapter adapter = new SearchCursorAdapter(this, null, new String[]{},
                new int[]{});
        adapter.setFilterQueryProvider(new FilterQueryProvider() {
            @Override
            public Cursor runQuery(CharSequence constraint) {
                // The typed text is wrapped in % signs, so typing "cat" matches a title such as
                // "My cat video". Passing it as a selection argument means quotes in the text need
                // no escaping.
                return getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        null, VideoColumns.TITLE + " LIKE ?",
                        new String[]{"%" + constraint + "%"}, null);
            }
        });
        adapter.setCursorToStringConverter(new SearchCursorAdapter.CursorToStringConverter() {
            @Override
            public CharSequence convertToString(Cursor cursor) {
                // When a suggestion is chosen, its title replaces the typed text in the box.
                return cursor.getString(cursor.getColumnIndex(VideoColumns.TITLE));
            }
        });
        search.setAdapter(adapter);
        search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyUtils.hideKeyboard(MainActivity.this, search);
                // The item is the adapter's cursor moved to the tapped row, so initMediaTrack
                // reads that row's columns.
                Cursor c = (Cursor) parent.getItemAtPosition(position);
                MyUtils.playVideo(MainActivity.this, MySql.initMediaTrack(c), true);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Each string id also serves as the item id that onOptionsItemSelected matches.
        menu.add(Menu.NONE, R.string.menu_settings, Menu.NONE, R.string.menu_settings);
        menu.add(Menu.NONE, R.string.menu_reorder, Menu.NONE, R.string.menu_reorder);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.string.menu_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
            case R.string.menu_reorder:
                startActivity(new Intent(this, DragListActivity.class));
                return true;
            default:
                // Any other item is left to the framework.
                return super.onOptionsItemSelected(item);
        }
    }
}
