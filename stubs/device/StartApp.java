/*
 * Start runner, not a test: launches the app under Robolectric as Android does (MyApp, then
 * MainActivity), on the media store stand-in filled from the folder named by -Dvideos. It gives
 * Robolectric's media retriever and video view what a device's decoder would, then takes the
 * steps that a user would take through the app's jobs, with taps, typed keys, a drag and the Back
 * key: a folder, a video played, a favourite and the recently viewed list, both removed again,
 * the search box, reordering the favourites and the grid setting. It prints the texts that each
 * screen shows and saves a PNG of it in target/.
 */
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import com.bramerel.tool.video.maxplayer.MainActivity;
import com.bramerel.tool.video.maxplayer.R;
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

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private static final long DURATION_MS = 60000;
    /** The activities that the runner started, with what drives them through their lives. */
    private static final Map<Activity, ActivityController<?>> STARTED = new HashMap<>();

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

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup()
                .windowFocusChanged(true).get();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Android starts the asked-for service by itself; here it is built and started by hand
        // from the intent that MainActivity sent.
        Robolectric.buildService(SetupService.class, service).create().startCommand(0, 1);
        settle();
        show(main, "main");
        Spinner spinner = (Spinner) main.findViewById(R.id.spinner);
        for (int i = 0; i < spinner.getCount(); i++)
            System.out.println("folder entry: " + spinner.getItemAtPosition(i));
        if (spinner.getCount() < 2)
            return;

        // a folder, and a tap on its first video
        tap(spinner);
        tap(find(topWindow(), spinner.getItemAtPosition(1).toString()));
        settle();
        show(main, "folder");
        tap(list(main, 0).getChildAt(0));
        Activity player = open(main);
        show(player, "player");
        back(player);

        // its menu: add to favourites; the Favourites and Recently viewed pages
        tap(list(main, 0).getChildAt(0).findViewById(R.id.menuButton));
        choose(open(main), "Add to favourites");
        page(main, R.string.page_favorites);
        show(main, "favourites");
        page(main, R.string.page_last_view);
        show(main, "recently-viewed");

        // both removed again from the menu
        tap(list(main, 2).getChildAt(0).findViewById(R.id.menuButton));
        choose(open(main), "Remove from recently viewed");
        show(main, "recently-viewed-removed");
        page(main, R.string.page_favorites);
        tap(list(main, 1).getChildAt(0).findViewById(R.id.menuButton));
        choose(open(main), "Remove from favourites");
        show(main, "favourites-removed");

        // the search box: part of the first video's title typed, the suggestion chosen
        page(main, R.string.page_folders);
        String title = ((TextView) list(main, 0).getChildAt(0).findViewById(R.id.title))
                .getText().toString();
        tap(main.findViewById(R.id.search));
        type(main, title.substring(1));
        show(main, "typed");
        System.out.println("suggestions: " + texts(topWindow()));
        tap(find(topWindow(), title));
        player = open(main);
        show(player, "search-player");
        back(player);

        // the favourites reordered: each video added, the first dragged to the end
        for (int i = 0; i < list(main, 0).getChildCount(); i++) {
            tap(list(main, 0).getChildAt(i).findViewById(R.id.menuButton));
            choose(open(main), "Add to favourites");
        }
        menu(main, R.string.menu_reorder);
        Activity drag = open(main);
        show(drag, "reorder");
        dragBelowLast(drag, (DragSortListView) ((ViewGroup) drag
                .findViewById(android.R.id.content)).getChildAt(0), 0);
        show(drag, "reordered");
        back(drag);
        page(main, R.string.page_favorites);
        show(main, "favourites-reordered");

        // the settings: Grid, then the restart
        menu(main, R.string.menu_settings);
        Activity settings = open(main);
        show(settings, "settings");
        tap(find(settings.getWindow().getDecorView(),
                settings.getString(R.string.settings_layout)));
        tap(find(topWindow(), "Grid"));
        back(settings);
        show(open(settings), "restarted-grid");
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
        View window = activity.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        touch(window, down, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 10; i++)
            touch(window, down, MotionEvent.ACTION_MOVE, x, y + (toY - y) * i / 10);
        touch(window, down, MotionEvent.ACTION_UP, x, toY);
    }

    /** A finger's tap on the part of the view that its window shows. */
    public static void tap(View view) throws InterruptedException {
        Rect shown = new Rect();
        if (!view.getGlobalVisibleRect(shown))
            throw new AssertionError("not on the screen: " + view);
        long down = SystemClock.uptimeMillis();
        touch(view.getRootView(), down, MotionEvent.ACTION_DOWN, shown.exactCenterX(),
                shown.exactCenterY());
        touch(view.getRootView(), down, MotionEvent.ACTION_UP, shown.exactCenterX(),
                shown.exactCenterY());
        settle();
    }

    /**
     * One touch event to the window, then its work a task at a time as the clock moves on: the
     * list's edge scrolling and its lift and drop animations post themselves again at once, so
     * the paused looper's idle would run them for ever at one instant.
     */
    private static void touch(View window, long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        window.dispatchTouchEvent(event);
        event.recycle();
        for (int i = 0; i < 100 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
        }
        ShadowSystemClock.advanceBy(Duration.ofMillis(20));
    }

    /** The keys of the text, typed on the device's keyboard into the focused view. */
    public static void type(Activity activity, String text) throws InterruptedException {
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD)
                .getEvents(text.toCharArray()))
            activity.dispatchKeyEvent(key);
        settle();
    }

    /** The window shown last: a popup, a menu or a dialog. */
    public static View topWindow() {
        ArrayList<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        return windows.get(windows.size() - 1);
    }

    /** The shown view of the window whose text or description is the given one. */
    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE)
            return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())
                || text.equals(view.getContentDescription()))
            return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }

    /** A tap on the page's title in the tab strip, next to the page shown. */
    public static void page(MainActivity main, int title) throws InterruptedException {
        tap(find(main.findViewById(R.id.pager), main.getString(title)));
    }

    /** The options menu: the action bar's overflow button, then the item. */
    public static void menu(Activity activity, int item) throws InterruptedException {
        tap(find(activity.getWindow().getDecorView(), "More options"));
        tap(find(topWindow(), activity.getString(item)));
    }

    /** The device's Back key; the activity that it finishes is then destroyed, as Android does. */
    private static void back(Activity activity) throws InterruptedException {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        closed(activity);
    }

    /** Android destroys an activity that has finished. */
    private static void closed(Activity activity) throws InterruptedException {
        if (activity.isFinishing())
            STARTED.get(activity).pause().stop().destroy();
        settle();
    }

    /** Starts the activity that the given one asked for last, as Android does. */
    private static Activity open(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        ActivityController<? extends Activity> started = Robolectric.buildActivity(type, intent);
        // The activity that asked is never paused or stopped here, unlike Android, which pauses it
        // before the new one resumes.
        Activity activity = started.setup().windowFocusChanged(true).get();
        STARTED.put(activity, started);
        if (activity instanceof VideoPlayerActivity) {
            VideoView video = (VideoView) activity.findViewById(R.id.video);
            // Android calls this only once the player has prepared the file; here it is called at
            // once, with a player that has no data source.
            shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
        }
        settle();
        return activity;
    }

    /** Chooses an action of the track menu with a tap. */
    private static void choose(Activity menu, String action) throws Exception {
        show(menu, "menu");
        System.out.println("chosen: " + action);
        tap(find(menu.getWindow().getDecorView(), action));
        closed(menu);
    }

    private static AbsListView list(MainActivity main, int page) {
        return (AbsListView) main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + page).getView()
                .findViewById(R.id.grid);
    }

    /** What a device's decoder reads of a video: its size, its duration and a plain frame. */
    private static void decode(String path) {
        // Every file gets the same 320 by 240 size and 60000 ms duration, whatever it holds,
        // unlike a device's decoder, which reads them from the file.
        ShadowMediaMetadataRetriever.addMetadata(path,
                MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(path,
                MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(path,
                MediaMetadataRetriever.METADATA_KEY_DURATION, "" + DURATION_MS);
        Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        frame.eraseColor(0xFF000000 | (path.hashCode() & 0x7F7F7F));
        // The frame sits at half the duration, in microseconds: 60000 * 1000 / 2 = 30000000.
        ShadowMediaMetadataRetriever.addFrame(path, DURATION_MS * 1000 / 2, frame);
    }

    /**
     * Lets the loaders, filters and image loads of the background threads finish, while the
     * display draws its frames, which move the views' scrolls on.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (View window : WindowManagerGlobal.getInstance().getWindowViews())
                window.draw(new Picture().beginRecording(window.getWidth(), window.getHeight()));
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
