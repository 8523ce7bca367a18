/*
 * Start runner, not a test: launches the app under Robolectric as Android does (MyApp, then
 * MainActivity), on the media store stand-in filled from the folder named by -Dvideos. It gives
 * Robolectric's media retriever and video view what a device's decoder would, then takes the
 * steps that a user would take through the app's jobs: a folder, a video played, a favourite and
 * the recently viewed list, both removed again, the search box, reordering the favourites and the
 * grid setting. It prints the texts that each screen shows and saves a PNG of it in target/.
 */
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import com.bramerel.tool.video.maxplayer.DragListActivity;
import com.bramerel.tool.video.maxplayer.MainActivity;
import com.bramerel.tool.video.maxplayer.R;
import com.bramerel.tool.video.maxplayer.app.SettingsActivity;
import com.bramerel.tool.video.maxplayer.player_video.VideoPlayerActivity;
import com.bramerel.tool.video.maxplayer.service.SetupService;
import com.mobeta.android.dslv.DragSortListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private static final long DURATION_MS = 60000;

    @Test
    public void start() throws Exception {
        File folder = new File(System.getProperty("videos", "videos"));
        File[] dirs = folder.listFiles();
        for (File dir : dirs == null ? new File[0] : dirs) {
            File[] files = dir.listFiles();
            for (File file : files == null ? new File[0] : files) {
                decode(file.getAbsolutePath());
            }
        }
        MediaStoreProvider.register(folder);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        SetupService setup = Robolectric.buildService(SetupService.class, service).create().get();
        Method handle = SetupService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(setup, service);
        settle();
        show(main, "main");
        Spinner spinner = (Spinner) main.findViewById(R.id.spinner);
        for (int i = 0; i < spinner.getCount(); i++)
            System.out.println("folder entry: " + spinner.getItemAtPosition(i));
        if (spinner.getCount() < 2)
            return;

        // a folder, and a tap on its first video
        spinner.setSelection(1);
        settle();
        show(main, "folder");
        list(main, 0).performItemClick(row(list(main, 0), 0), 0, 0);
        show(open(main), "player");

        // its menu: add to favourites; the Favourites and Recently viewed pages
        row(list(main, 0), 0).findViewById(R.id.menuButton).performClick();
        choose(open(main), "Add to favourites");
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        pager.setCurrentItem(1);
        settle();
        show(main, "favourites");
        pager.setCurrentItem(2);
        settle();
        show(main, "recently-viewed");

        // both removed again from the menu
        row(list(main, 2), 0).findViewById(R.id.menuButton).performClick();
        choose(open(main), "Remove from recently viewed");
        row(list(main, 1), 0).findViewById(R.id.menuButton).performClick();
        choose(open(main), "Remove from favourites");
        settle();
        show(main, "recently-viewed-removed");
        pager.setCurrentItem(1);
        settle();
        show(main, "favourites-removed");

        // the search box: part of the first video's title
        AutoCompleteTextView search = (AutoCompleteTextView) main.findViewById(R.id.search);
        pager.setCurrentItem(0);
        settle();
        String title = ((TextView) row(list(main, 0), 0).findViewById(R.id.title)).getText()
                .toString();
        search.requestFocus();
        search.setText(title.substring(1));
        settle();
        search.showDropDown();
        ListView suggestions = ((ListPopupWindow) ReflectionHelpers.getField(search, "mPopup"))
                .getListView();
        System.out.println("typed: " + search.getText());
        for (int i = 0; i < suggestions.getCount(); i++)
            System.out.println("suggestion: " + texts(row(suggestions, i)));
        suggestions.performItemClick(row(suggestions, 0), 0, 0);
        show(open(main), "search-player");

        // the favourites reordered: each video added, the first dragged to the end
        for (int i = 0; i < list(main, 0).getCount(); i++) {
            row(list(main, 0), i).findViewById(R.id.menuButton).performClick();
            choose(open(main), "Add to favourites");
        }
        shadowOf(main).clickMenuItem(R.string.menu_reorder);
        ActivityController<?> drag = Robolectric.buildActivity(DragListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        DragSortListView dragList = (DragSortListView) ((ViewGroup) drag.get()
                .findViewById(android.R.id.content)).getChildAt(0);
        show(drag.get(), "reorder");
        dragBelowLast(drag.get(), dragList, 0);
        show(drag.get(), "reordered");
        drag.pause().stop().destroy();
        pager.setCurrentItem(1);
        settle();
        show(main, "favourites-reordered");

        // the settings: Grid, then the restart
        shadowOf(main).clickMenuItem(R.string.menu_settings);
        ActivityController<?> settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        show(settings.get(), "settings");
        Preference layout = ((PreferenceFragment) settings.get().getFragmentManager()
                .findFragmentById(android.R.id.content)).findPreference("layout");
        if (layout.getOnPreferenceChangeListener().onPreferenceChange(layout, "1"))
            ((ListPreference) layout).setValue("1");
        settings.pause().stop().destroy();
        show(open(settings.get()), "restarted-grid");
    }

    /**
     * A finger's drag on the touch screen: pressed on the row, moved below the list's last row and
     * lifted.
     */
    public static void dragBelowLast(Activity activity, DragSortListView list, int row) {
        View from = list.getChildAt(row), last = list.getChildAt(list.getChildCount() - 1);
        int[] at = new int[2], end = new int[2];
        from.getLocationOnScreen(at);
        last.getLocationOnScreen(end);
        float x = at[0] + from.getWidth() / 2f, y = at[1] + from.getHeight() / 2f;
        float toY = end[1] + last.getHeight() * 1.5f;
        long down = SystemClock.uptimeMillis();
        touch(activity, down, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 10; i++)
            touch(activity, down, MotionEvent.ACTION_MOVE, x, y + (toY - y) * i / 10);
        touch(activity, down, MotionEvent.ACTION_UP, x, toY);
    }

    /**
     * One touch event to the window, then its work a task at a time as the clock moves on: the
     * list's edge scrolling and its lift and drop animations post themselves again at once, so
     * the paused looper's idle would run them for ever at one instant.
     */
    private static void touch(Activity activity, long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
        for (int i = 0; i < 100 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
        }
    }

    /** Starts the activity that the given one asked for last, as Android does. */
    private static Activity open(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        if (activity instanceof VideoPlayerActivity) {
            VideoView video = (VideoView) activity.findViewById(R.id.video);
            shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
        }
        settle();
        return activity;
    }

    /** Chooses an action of the track menu as a tap does. */
    private static void choose(Activity menu, String action) throws Exception {
        show(menu, "menu");
        ListView actions = (ListView) ((ViewGroup) menu.findViewById(android.R.id.content))
                .getChildAt(0);
        for (int i = 0; i < actions.getCount(); i++) {
            if (actions.getItemAtPosition(i).equals(action)) {
                System.out.println("chosen: " + action);
                actions.performItemClick(row(actions, i), i, i);
            }
        }
        settle();
    }

    private static AbsListView list(MainActivity main, int page) {
        return (AbsListView) main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + page).getView()
                .findViewById(R.id.grid);
    }

    private static View row(AbsListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** What a device's decoder reads of a video: its size, its duration and a plain frame. */
    private static void decode(String path) {
        ShadowMediaMetadataRetriever.addMetadata(path,
                MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(path,
                MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(path,
                MediaMetadataRetriever.METADATA_KEY_DURATION, "" + DURATION_MS);
        Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        frame.eraseColor(0xFF000000 | (path.hashCode() & 0x7F7F7F));
        ShadowMediaMetadataRetriever.addFrame(path, DURATION_MS * 1000 / 2, frame);
    }

    /** Lets the loaders, filters and image loads of the background threads finish. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    private static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("=== " + name + ": " + activity.getClass().getSimpleName());
        System.out.println(texts(root));
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        File png = new File("target", "screen-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + png.getAbsolutePath());
    }

    /** The texts that the view and its children show. */
    private static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE)
            return "";
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.append(((TextView) view).getText()).append(" | ");
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }
}
