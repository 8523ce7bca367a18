/*
 * Drives SettingsActivity's PreferenceFragment by tapping preference rows and dialog entries. The
 * tests check that choosing the grid layout restarts MainActivity only once settings is destroyed
 * and not on rotation. They also check that sleep and portrait switches apply to MainActivity and
 * DragListActivity, and that share sends a chooser around an ACTION_SEND intent. The controller
 * field is built when JUnit creates the instance for each test, so every test starts on its own
 * settings screen.
 */
package com.bramerel.tool.video.maxplayer.app;

import static device.StartApp.find;
import static device.StartApp.tap;
import static device.StartApp.topWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.bramerel.tool.video.maxplayer.AppTest;
import com.bramerel.tool.video.maxplayer.DragListActivity;
import com.bramerel.tool.video.maxplayer.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class SettingsActivityTest extends AppTest {

    private final ActivityController<SettingsActivity> settings =
            Robolectric.buildActivity(SettingsActivity.class).setup();

    private Preference preference(String key) {
        // The preferences live in a PreferenceFragment placed in the content frame, and each is
        // looked up by key.
        return ((PreferenceFragment) settings.get().getFragmentManager()
                .findFragmentById(android.R.id.content)).findPreference(key);
    }

    /** Taps the preference's row, then the entry, if any, in the dialog that it opens. */
    private void choose(String key, String entry) throws InterruptedException {
        // The row is found by the preference's title text. With a null entry only the row is
        // tapped, which is how the two switch preferences are toggled.
        tap(find(settings.get().getWindow().getDecorView(), preference(key).getTitle().toString()));
        if (entry != null)
            tap(find(topWindow(), entry));
    }

    private static boolean keepsScreenOnInPortrait(Activity activity) {
        // Both conditions must hold: the keep-screen-on window flag and a requested portrait
        // orientation.
        return (activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0
                && activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    @Test
    public void gridGivesGridRowsAfterTheRestart() throws Exception {
        video("Holidays", "beach.mp4", 1000);
        mediaStore();

        choose("layout", "Grid");
        // The summary shows the chosen entry.
        assertEquals("Grid", preference("layout").getSummary());
        // The restart intent appears only once settings is paused, stopped and destroyed.
        settings.pause().stop().destroy();

        Intent restart = nextActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // MainActivity is built from the restart intent itself, so any extras in that intent reach
        // it.
        AbsListView list = pageList(Robolectric.buildActivity(MainActivity.class, restart)
                .setup().get(), 0);
        assertTrue(list instanceof GridView);
        until(() -> list.getCount() == 1);
        // A cell from the grid adapter is laid out vertically.
        LinearLayout row = (LinearLayout) list.getAdapter().getView(0, null, list);
        assertEquals(LinearLayout.VERTICAL, row.getOrientation());
    }

    @Test
    public void rotatingKeepsSettingsOpenAndTheRestartComesWhenItCloses() throws Exception {
        choose("layout", "Grid");
        RuntimeEnvironment.setQualifiers("+land");
        settings.configurationChange();
        // Recreating settings for the landscape configuration must not issue the restart.
        assertNull(nextActivity());

        settings.pause().stop().destroy();
        assertEquals(MainActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void sleepAndPortraitChoicesReachEveryScreen() throws Exception {
        // Neither setting is on before the switches are tapped.
        assertEquals(false, keepsScreenOnInPortrait(startMain()));

        choose("sleep_mode_off", null);
        choose("portrait_mode_off", null);

        assertTrue(keepsScreenOnInPortrait(startMain()));
        // DragListActivity applies the same settings as MainActivity.
        assertTrue(keepsScreenOnInPortrait(
                Robolectric.buildActivity(DragListActivity.class).setup().get()));
    }

    @Test
    public void shareSendsTheAppsLink() {
        Preference share = preference("share_app");

        // The click listener is called directly instead of through a tap on the row.
        share.getOnPreferenceClickListener().onPreferenceClick(share);

        Intent chooser = nextActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://market.android.com/details?id=com.bramerel.tool.video.maxplayer",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
