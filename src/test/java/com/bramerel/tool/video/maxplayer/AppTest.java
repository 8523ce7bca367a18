/*
 * Base for Robolectric tests of the app. Each test gets a temporary folder where video() creates
 * empty files with a registered duration, and mediaStore() registers a MediaStoreProvider over
 * that folder. startMain launches MainActivity and lets its loaders deliver. pageList, rows,
 * titles and texts read what the pager's lists show as plain strings, and nextActivity returns the
 * next intent the app started. until and settle alternate running the main looper with real
 * sleeps, because loaders work on background threads but deliver their results through the main
 * looper.
 */
package com.bramerel.tool.video.maxplayer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import device.MediaStoreProvider;

/** Shared by the tests: video files on the media store stand-in, the main screen, waiting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** An empty video file in the subfolder dir whose duration the decoder reads. */
    protected File video(String dir, String name, long durationMs) throws IOException {
        File file = new File(folder.getRoot(), dir + "/" + name);
        // mkdirs creates the subfolder on first use, and createNewFile leaves an existing file as
        // it is.
        file.getParentFile().mkdirs();
        file.createNewFile();
        // The duration is registered under the file's absolute path as a decimal string, so 90000
        // means 90 seconds.
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "" + durationMs);
        return file;
    }

    protected MediaStoreProvider mediaStore() {
        return MediaStoreProvider.register(folder.getRoot());
    }

    /** Runs the main looper while the background threads work, until done or five seconds. */
    protected static void until(BooleanSupplier done) throws InterruptedException {
        // Each pass advances the looper clock 50 ms and sleeps 20 ms of real time so background
        // threads can run. After 100 passes, 5 s of looper time, it simply returns without
        // failing, so callers must check the outcome themselves.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // A final idle runs anything posted during the last pass.
        shadowOf(getMainLooper()).idle();
    }

    /** Gives the loaders that a screen starts a second to deliver. */
    protected static void settle() throws InterruptedException {
        // Twenty passes give 1 s of looper time and at least 400 ms of real sleep, whether or not
        // the loaders have finished.
        for (int i = 0; i < 20; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    protected MainActivity startMain() throws InterruptedException {
        // setup takes the activity through create, start and resume, and the window is then marked
        // as focused.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup()
                .windowFocusChanged(true).get();
        settle();
        return main;
    }

    /** The list of the pager's page, or of its sub-page. */
    protected static AbsListView pageList(MainActivity main, int position) {
        Fragment page = main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
        return (AbsListView) page.getView().findViewById(R.id.grid);
    }

    /** The texts of each row that the list's adapter gives, row by row. */
    protected static List<List<String>> rows(AbsListView list) {
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing a null convertView makes the adapter build a fresh row for each index,
            // leaving the rows on screen untouched.
            rows.add(texts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    protected static List<String> titles(AbsListView list) {
        List<String> titles = new ArrayList<>();
        for (List<String> row : rows(list)) {
            // The title is the first visible text of each row. A row with no visible text throws
            // here.
            titles.add(row.get(0));
        }
        return titles;
    }

    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Texts are collected depth-first in child order. Hidden or gone views are skipped, but
        // their children are still visited.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    protected static Intent nextActivity() {
        // Each call removes and returns the earliest started intent not yet read, or null when
        // none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
