/*
 * Covers the Folders page, index 0 of the pager. It checks the folder spinner, filtering the list
 * by folder, the intent a row tap sends to VideoPlayerActivity, and MyUtils.playVideo with the
 * built-in viewer switched off. Videos come from AppTest's video helper and are indexed by
 * mediaStore(). Two tests set the static BaseActivity.isBuiltInVideoViewer flag after MainActivity
 * has started.
 */
package com.bramerel.tool.video.maxplayer;

import static device.StartApp.find;
import static device.StartApp.tap;
import static device.StartApp.topWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.AbsListView;
import android.widget.Spinner;

import com.bramerel.tool.video.maxplayer.model.Constant;
import com.bramerel.tool.video.maxplayer.model.Track;
import com.bramerel.tool.video.maxplayer.player_video.VideoPlayerActivity;
import com.bramerel.tool.video.maxplayer.utils.MyUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.HashSet;

public class FoldersTest extends AppTest {

    private Spinner spinner(MainActivity main) throws InterruptedException {
        Spinner spinner = (Spinner) main.findViewById(R.id.spinner);
        // Three entries means "All" plus two folders. The helper fits only tests that create
        // exactly two folders.
        until(() -> spinner.getCount() == 3);
        return spinner;
    }

    @Test
    public void foldersPageListsTheFoldersAndAll() throws Exception {
        video("Holidays", "beach.mp4", 1000);
        video("Holidays", "mountain.mp4", 1000);
        video("Family", "birthday.mkv", 1000);
        mediaStore();

        Spinner spinner = spinner(startMain());

        assertEquals("All", spinner.getItemAtPosition(0));
        // The order of the two folders after "All" is not fixed, so they are compared as a set.
        assertEquals(new HashSet<>(Arrays.asList("Holidays", "Family")), new HashSet<>(
                Arrays.asList(spinner.getItemAtPosition(1), spinner.getItemAtPosition(2))));
    }

    @Test
    public void aFolderListsOnlyItsVideos() throws Exception {
        File beach = video("Holidays", "beach.mp4", 95000);
        // The last-modified time feeds the row's date line.
        beach.setLastModified(1714521600000L);
        video("Family", "birthday.mkv", 1000);
        mediaStore();
        MainActivity main = startMain();
        Spinner spinner = spinner(main);
        assertEquals(2, pageList(main, 0).getCount());

        tap(spinner);
        tap(find(topWindow(), "Holidays"));
        // Picking "Holidays" reloads page 0 with only that folder's single video.
        until(() -> pageList(main, 0).getCount() == 1);

        // The 95000 ms duration is 95 s, which shows as 01:35. "Duratation" is matched exactly as
        // the row renders it.
        assertEquals(Arrays.asList(Arrays.asList("beach", "Duratation: 01:35", "Date: 2024-05-01")),
                rows(pageList(main, 0)));
        // A freshly started MainActivity shows the same folder selected, so the choice outlives
        // the activity.
        assertEquals(spinner.getSelectedItem(), spinner(startMain()).getSelectedItem());
    }

    @Test
    public void aTapPlaysTheVideoInThePlayer() throws Exception {
        File beach = video("Holidays", "beach.mp4", 1000);
        mediaStore();
        MainActivity main = startMain();
        AbsListView list = pageList(main, 0);

        tap(list.getChildAt(0));

        Intent intent = nextActivity();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        // The player receives the list in EXTRA_VIDEOS; element 0 is the tapped video.
        Track track = intent.<Track>getParcelableArrayListExtra(Constant.EXTRA_VIDEOS).get(0);
        assertEquals(beach.getAbsolutePath(), track.getPath());
        assertEquals("beach", track.getTitle());
    }

    @Test
    public void withoutTheBuiltInPlayerAnEmptyPathIsNotFound() throws Exception {
        ContentValues row = new ContentValues();
        row.put(MediaStore.Video.VideoColumns.DATA, "");
        row.put(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME, "Holidays");
        // A media row with an empty DATA path is inserted directly, with no file behind it.
        mediaStore().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        MainActivity main = startMain();
        BaseActivity.isBuiltInVideoViewer = false;

        tap(pageList(main, 0).getChildAt(0));

        // With the built-in viewer off, the empty path ends in the "File not found" toast and no
        // activity starts.
        assertEquals("File not found", ShadowToast.getTextOfLatestToast());
        assertNull(nextActivity());
    }

    @Test
    public void anotherAppOpensTheFileOrEachFaultIsShown() throws Exception {
        MainActivity main = startMain();
        BaseActivity.isBuiltInVideoViewer = false;
        Track track = new Track();

        // Three cases run in order on one Track: a missing file, an existing file no app resolves,
        // and then the same file once a resolver is registered.
        track.setPath(new File(folder.getRoot(), "gone.mp4").getAbsolutePath());
        MyUtils.playVideo(main, track, false);
        assertEquals("File not found", ShadowToast.getTextOfLatestToast());

        File beach = video("Holidays", "beach.mp4", 1000);
        track.setPath(beach.getAbsolutePath());
        MyUtils.playVideo(main, track, false);
        assertEquals("No app can open this file", ShadowToast.getTextOfLatestToast());

        // The registered intent must match what playVideo builds: ACTION_VIEW with the file URI
        // and the MIME type guessed from the name. Otherwise the shadow package manager finds no
        // app.
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(beach),
                URLConnection.guessContentTypeFromName(beach.getName()));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(view, new android.content.pm.ResolveInfo());
        MyUtils.playVideo(main, track, false);
        Intent started = nextActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The started intent's data path equals the track's path.
        assertEquals(track.getPath(), started.getData().getPath());
    }
}
