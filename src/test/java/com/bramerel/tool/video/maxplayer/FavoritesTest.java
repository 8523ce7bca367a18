/*
 * Drives the Favourites and Recently viewed pages of MainActivity through the per-row menu. The
 * helpers tap a row's menu button and build MenuActivitymain from the intent that tap started.
 * They then read the menu's action labels and tap one by its text. Page indexes follow the pager
 * order checked in MainActivityTest: 0 is folders, 1 is favourites, 2 is recently viewed. The last
 * test counts LoaderManager entries to check that showing a page again does not add loaders.
 */
package com.bramerel.tool.video.maxplayer;

import static device.StartApp.find;
import static device.StartApp.page;
import static device.StartApp.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.bramerel.tool.video.maxplayer.app.MyApp;
import com.bramerel.tool.video.maxplayer.db.MyProvider;
import com.bramerel.tool.video.maxplayer.player_video.VideoPlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FavoritesTest extends AppTest {

    /** Opens the menu of the row with the title with a tap on its menu button. */
    private MenuActivitymain menu(AbsListView list, String title) throws InterruptedException {
        // The index comes from titles(list) and is used against laid-out children, so it finds the
        // first row with that title. An absent title gives -1, and getChildAt(-1) yields null.
        tap(list.getChildAt(titles(list).indexOf(title)).findViewById(R.id.menuButton));
        // nextActivity() returns the intent the tap started, so the menu is built with the extras
        // of the tapped row.
        return Robolectric.buildActivity(MenuActivitymain.class, nextActivity()).setup().get();
    }

    private static ListView actions(MenuActivitymain menu) {
        // The action list is taken as the first child of the content frame; the cast fails if the
        // menu's layout differs.
        return (ListView) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static List<String> labels(MenuActivitymain menu) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < actions(menu).getCount(); i++) {
            // Each action item is a String label, in the order the menu shows it.
            labels.add((String) actions(menu).getItemAtPosition(i));
        }
        return labels;
    }

    private static void choose(MenuActivitymain menu, String label) throws InterruptedException {
        tap(find(menu.getWindow().getDecorView(), label));
        // Every menu choice is expected to close the menu.
        assertTrue(menu.isFinishing());
    }

    /** Plays the video with a tap on its row. */
    private static void play(AbsListView list, String title) throws InterruptedException {
        // A tap on the row itself, not on its menu button, starts playback.
        tap(list.getChildAt(titles(list).indexOf(title)));
    }

    private static int loaders(MainActivity main) {
        StringWriter dump = new StringWriter();
        main.getLoaderManager().dump("", null, new PrintWriter(dump), null);
        // The dump text is split on "LoaderInfo{" with limit -1, which keeps trailing empty
        // pieces. So n occurrences always give n + 1 pieces; for example, two loaders give 3
        // pieces and a result of 2.
        return dump.toString().split("LoaderInfo\\{", -1).length - 1;
    }

    @Test
    public void aFavouriteAddedFromTheMenuShowsAndIsRemovedAgain() throws Exception {
        video("Holidays", "beach.mp4", 1000);
        mediaStore();
        MainActivity main = startMain();

        MenuActivitymain menu = menu(pageList(main, 0), "beach");
        assertEquals(Arrays.asList("Play", "Add to favourites"), labels(menu));
        choose(menu, "Add to favourites");
        until(() -> pageList(main, 1).getCount() == 1);
        assertEquals(Arrays.asList("beach"), titles(pageList(main, 1)));
        // The shared favourite map in MyApp is keyed by the track id as a string, with "media" as
        // the type.
        assertEquals(Collections.singletonMap("1", "media"), MyApp.getInstance().getFavoriteMap());

        // The menu is reopened from the Favourites page, where the same video offers removal
        // instead of adding.
        page(main, R.string.page_favorites);
        menu = menu(pageList(main, 1), "beach");
        assertEquals(Arrays.asList("Play", "Remove from favourites"), labels(menu));
        choose(menu, "Remove from favourites");
        until(() -> pageList(main, 1).getCount() == 0);
        assertEquals(0, pageList(main, 1).getCount());
        assertTrue(MyApp.getInstance().getFavoriteMap().isEmpty());
    }

    @Test
    public void aPlayedVideoIsFirstInRecentlyViewedOnce() throws Exception {
        video("Holidays", "beach.mp4", 1000);
        video("Holidays", "mountain.mp4", 1000);
        mediaStore();
        // A recently viewed row is seeded for track 99, which has no video in the media store. The
        // expectation of exactly two rows means it must not show.
        ContentValues gone = new ContentValues();
        gone.put("track_id", "99");
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MyProvider.LAST_VIEW_URI, gone);
        MainActivity main = startMain();

        // "beach" is played twice. The expected beach, mountain order means the latest play comes
        // first and a video appears only once.
        for (String title : new String[]{"beach", "mountain", "beach"}) {
            play(pageList(main, 0), title);
        }
        // Recently viewed is reached by stepping through Favourites first.
        page(main, R.string.page_favorites);
        page(main, R.string.page_last_view);
        until(() -> pageList(main, 2).getCount() == 2);

        assertEquals(Arrays.asList("beach", "mountain"), titles(pageList(main, 2)));
    }

    @Test
    public void aVideoIsPlayedAndRemovedFromRecentlyViewed() throws Exception {
        video("Holidays", "beach.mp4", 1000);
        mediaStore();
        MainActivity main = startMain();
        play(pageList(main, 0), "beach");
        // This takes the player intent the tap started, so the later nextActivity() call reads the
        // intent from the menu's "Play".
        nextActivity();
        page(main, R.string.page_favorites);
        page(main, R.string.page_last_view);
        until(() -> pageList(main, 2).getCount() == 1);

        choose(menu(pageList(main, 2), "beach"), "Play");
        // "Play" in the row menu starts the built-in VideoPlayerActivity.
        assertEquals(VideoPlayerActivity.class.getName(), nextActivity().getComponent().getClassName());
        MenuActivitymain menu = menu(pageList(main, 2), "beach");
        // A recently viewed row adds a removal choice, and this video is not a favourite, so
        // adding is offered too.
        assertEquals(Arrays.asList("Play", "Add to favourites", "Remove from recently viewed"),
                labels(menu));
        choose(menu, "Remove from recently viewed");
        until(() -> pageList(main, 2).getCount() == 0);
        assertEquals(0, pageList(main, 2).getCount());
    }

    @Test
    public void recentlyViewedShownAgainKeepsItsOneLoader() throws Exception {
        MainActivity main = startMain();
        page(main, R.string.page_favorites);
        page(main, R.string.page_last_view);
        // The baseline count is taken after the page is first shown. Going to folders and back
        // must leave it unchanged.
        int loaders = loaders(main);

        page(main, R.string.page_favorites);
        page(main, R.string.page_folders);
        page(main, R.string.page_favorites);
        page(main, R.string.page_last_view);
        assertEquals(loaders, loaders(main));
    }
}
