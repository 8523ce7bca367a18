/*
 * Checks MainActivity on start: a pager of three titled pages, and SetupService as the first
 * service started. It also checks that a new instance reopens the page last shown, and that the
 * options menu opens SettingsActivity and DragListActivity.
 */
package com.bramerel.tool.video.maxplayer;

import static device.StartApp.menu;
import static device.StartApp.page;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.bramerel.tool.video.maxplayer.app.SettingsActivity;
import com.bramerel.tool.video.maxplayer.service.SetupService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MainActivityTest extends AppTest {

    @Test
    public void startsWithThreePagesAndSetupService() throws Exception {
        MainActivity main = startMain();

        PagerAdapter pages = ((ViewPager) main.findViewById(R.id.pager)).getAdapter();
        assertEquals(3, pages.getCount());
        assertEquals("Folders", pages.getPageTitle(0));
        assertEquals("Favourites", pages.getPageTitle(1));
        assertEquals("Recently viewed", pages.getPageTitle(2));
        // This reads the first started service that has not yet been taken from the application
        // shadow.
        assertEquals(SetupService.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void reopensThePageLastShown() throws Exception {
        MainActivity main = startMain();
        page(main, R.string.page_favorites);
        // The pager is moved to index 2 through index 1. A second MainActivity must restore index
        // 2.
        page(main, R.string.page_last_view);

        assertEquals(2, ((ViewPager) startMain().findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void menuOpensSettingsAndReorder() throws Exception {
        MainActivity main = startMain();

        menu(main, R.string.menu_settings);
        // Each menu choice starts one activity, and the intents are read back in the order they
        // were started.
        assertEquals(SettingsActivity.class.getName(), nextActivity().getComponent().getClassName());
        menu(main, R.string.menu_reorder);
        assertEquals(DragListActivity.class.getName(), nextActivity().getComponent().getClassName());
    }
}
