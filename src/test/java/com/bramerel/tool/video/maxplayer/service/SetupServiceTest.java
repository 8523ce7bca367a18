/*
 * Calls SetupService's onHandleIntent directly and checks its effects on shared state. The
 * favourite map in MyApp is rebuilt from the provider's favourites table. The last-view table is
 * emptied once it holds more than sViewedVideoMaxItems rows. A thumbnail is written per indexed
 * video, and videos without frames are recorded as failed. A list row then shows the cached
 * thumbnail. Native graphics mode lets real bitmaps be created and decoded.
 */
package com.bramerel.tool.video.maxplayer.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.bramerel.tool.video.maxplayer.AppTest;
import com.bramerel.tool.video.maxplayer.R;
import com.bramerel.tool.video.maxplayer.app.MyApp;
import com.bramerel.tool.video.maxplayer.db.MyProvider;
import com.bramerel.tool.video.maxplayer.utils.MyImageUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.util.Collections;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SetupServiceTest extends AppTest {

    private final ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();

    private static void runService() {
        // The intent handler is called on the test thread, so all of its work is done when this
        // returns.
        Robolectric.buildService(SetupService.class).create().get().onHandleIntent(new Intent());
    }

    private int lastViewRows() {
        return cr.query(MyProvider.LAST_VIEW_URI, null, null, null, null).getCount();
    }

    @Test
    public void reloadsTheFavouriteMapAndEmptiesALastViewOfMoreThanTheMaximum() {
        ContentValues favorite = new ContentValues();
        favorite.put("track_id", "3");
        favorite.put("type", "media");
        cr.insert(MyProvider.FAVORITE_URI, favorite);
        // The stale "removed" entry must be gone after the run. The map is therefore replaced from
        // the table, not merged with it.
        MyApp.getInstance().addToFavoriteMap("removed", "media");
        ContentValues lastView = new ContentValues();
        // Exactly the maximum number of rows, with track ids 0 to max - 1, is left untouched by
        // the run.
        for (int i = 0; i < SetupService.sViewedVideoMaxItems; i++) {
            lastView.put("track_id", "" + i);
            cr.insert(MyProvider.LAST_VIEW_URI, lastView);
        }

        runService();
        assertEquals(Collections.singletonMap("3", "media"), MyApp.getInstance().getFavoriteMap());
        assertEquals(SetupService.sViewedVideoMaxItems, lastViewRows());

        // The values still hold the last track id, so this adds a duplicate and makes max + 1
        // rows. The next run then clears the whole table rather than trimming it.
        cr.insert(MyProvider.LAST_VIEW_URI, lastView);
        runService();
        assertEquals(0, lastViewRows());
    }

    @Test
    public void cachesAThumbnailPerVideoAndARowShowsIt() throws Exception {
        File beach = video("Holidays", "beach.mp4", 1000);
        String path = beach.getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path,
                MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(path,
                MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
        // Only beach gets metadata and a 64x48 frame. "broken" has none, so no frame can be taken
        // from it.
        ShadowMediaMetadataRetriever.addFrame(path, 500000,
                Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        File broken = video("Holidays", "broken.mp4", 1000);
        mediaStore();

        runService();

        MyImageUtil images = MyApp.getInstance().getMyImageUtil();
        // The cover file name is derived from the video path.
        assertTrue(images.getFileCovers(MyImageUtil.getVideoFilename(path)).exists());
        String brokenName = MyImageUtil.getVideoFilename(broken.getAbsolutePath());
        assertFalse(images.getFileCovers(brokenName).exists());
        // A video with no frame leaves no cover file and is listed in the failed-image map.
        assertTrue(images.getFailedImage().containsKey(brokenName));

        AbsListView list = pageList(startMain(), 0);
        // The row is built from the adapter at beach's index in the list.
        View row = list.getAdapter().getView(titles(list).indexOf("beach"), null, list);
        ImageView thumbnail = (ImageView) row.findViewById(R.id.thumbnail);
        // The thumbnail is set after the row is built; a width of 64 shows it is the cached frame.
        until(() -> width(thumbnail.getDrawable()) == 64);
        assertEquals(64, width(thumbnail.getDrawable()));
    }

    private static int width(Drawable drawable) {
        // Anything other than a BitmapDrawable, null included, gives -1, so the wait keeps going.
        return drawable instanceof BitmapDrawable
                ? ((BitmapDrawable) drawable).getBitmap().getWidth() : -1;
    }
}
