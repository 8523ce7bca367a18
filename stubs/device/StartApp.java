/*
 * Start runner, not a test: launches the app under Robolectric as Android does (MyApp, then
 * MainActivity), on the media store stand-in filled from the folder named by -Dvideos. It gives
 * Robolectric's media retriever and video view what a device's decoder would, prints the texts
 * that each screen shows and saves a PNG of it in target/: the main screen, the first folder's
 * videos, and the player on the first of them.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import com.bramerel.tool.video.maxplayer.MainActivity;
import com.bramerel.tool.video.maxplayer.R;
import com.bramerel.tool.video.maxplayer.player_video.VideoPlayerActivity;
import com.bramerel.tool.video.maxplayer.service.SetupService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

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

        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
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
        spinner.setSelection(1);
        settle();
        show(main, "folder");

        AbsListView list = (AbsListView) main.findViewById(R.id.container).findViewById(R.id.grid);
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        Intent play = shadowOf(main).getNextStartedActivity();
        Activity player = Robolectric.buildActivity(VideoPlayerActivity.class, play).setup().get();
        VideoView video = (VideoView) player.findViewById(R.id.video);
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
        settle();
        show(player, "player");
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
        print(root);
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        File png = new File("target", "screen-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + png.getAbsolutePath());
    }

    private static void print(View view) {
        if (!view.isShown())
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
        }
    }
}
