/*
 * Tests VideoPlayerActivity started with a list of Track objects and position 0. The volume
 * buttons step the music stream and stop at 0 and at its maximum. The volume bar sets the
 * MediaPlayer's volume and stores it in MyApp for the next player. Completion moves to the next
 * track or finishes, depending on the static BaseActivity.isSwitchNextVideo.
 */
package com.bramerel.tool.video.maxplayer.player_video;

import static device.StartApp.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.bramerel.tool.video.maxplayer.AppTest;
import com.bramerel.tool.video.maxplayer.BaseActivity;
import com.bramerel.tool.video.maxplayer.R;
import com.bramerel.tool.video.maxplayer.app.MyApp;
import com.bramerel.tool.video.maxplayer.model.Constant;
import com.bramerel.tool.video.maxplayer.model.Track;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;

public class VideoPlayerActivityTest extends AppTest {

    private VideoPlayerActivity play(String... titles) {
        ArrayList<Track> tracks = new ArrayList<>();
        for (String title : titles) {
            Track track = new Track();
            track.setTitle(title);
            // Paths are built as "/videos/<title>.mp4"; no file exists there, and the tests only
            // compare the path string.
            track.setPath("/videos/" + title + ".mp4");
            tracks.add(track);
        }
        return Robolectric.buildActivity(VideoPlayerActivity.class, new Intent()
                .putParcelableArrayListExtra(Constant.EXTRA_VIDEOS, tracks)
                .putExtra(Constant.EXTRA_POSITION, 0)).setup().get();
    }

    private static ShadowVideoView video(VideoPlayerActivity player) {
        // The shadow exposes the listeners and the path the activity set on the VideoView.
        return shadowOf((VideoView) player.findViewById(R.id.video));
    }

    @Test
    public void volumeButtonsStepTheMusicStreamWithinItsBounds() throws Exception {
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        VideoPlayerActivity player = play("beach");

        // Starting at max - 1, the first press reaches max and the second must leave it there.
        // Starting at 1, two presses of minus give 0 and then stay at 0.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max - 1, 0);
        tap(player.findViewById(R.id.btnVolumePlus));
        tap(player.findViewById(R.id.btnVolumePlus));
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        tap(player.findViewById(R.id.btnVolumeMinus));
        tap(player.findViewById(R.id.btnVolumeMinus));
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void theVolumeBarSetsThePlayersVolumeAndKeepsIt() {
        VideoPlayerActivity player = play("beach");
        MediaPlayer mp = new MediaPlayer();
        // Calling the prepared listener by hand hands the activity a MediaPlayer whose volume the
        // shadow can read.
        video(player).getOnPreparedListener().onPrepared(mp);

        ((SeekBar) player.findViewById(R.id.seekVolume)).setProgress(40);

        // Progress 40 becomes a volume of 0.4f on the player, and 40 is what gets stored.
        assertEquals(0.4f, shadowOf(mp).getLeftVolume(), 0.001f);
        assertEquals(40, MyApp.getInstance().getPlayerVolumeVideo());
        MediaPlayer next = new MediaPlayer();
        // A second player picks up the stored 40 when prepared, which shows on the right channel
        // as 0.4f.
        video(play("mountain")).getOnPreparedListener().onPrepared(next);
        assertEquals(0.4f, shadowOf(next).getRightVolume(), 0.001f);
    }

    @Test
    public void completionPlaysTheNextTrackOnlyWhenSwitchedOn() {
        VideoPlayerActivity player = play("beach", "mountain");
        assertEquals("beach", ((TextView) player.findViewById(R.id.title)).getText().toString());

        // Completion is fired with a null MediaPlayer and moves the VideoView to index 1 with its
        // title.
        video(player).getOnCompletionListener().onCompletion(null);
        assertEquals("/videos/mountain.mp4", video(player).getVideoPath());
        assertEquals("mountain", ((TextView) player.findViewById(R.id.title)).getText().toString());
        assertFalse(player.isFinishing());
        // On the last track, completion finishes the activity.
        video(player).getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());

        // With the flag off, the first completion finishes the activity even though a second track
        // exists.
        BaseActivity.isSwitchNextVideo = false;
        VideoPlayerActivity off = play("beach", "mountain");
        video(off).getOnCompletionListener().onCompletion(null);
        assertTrue(off.isFinishing());
    }
}
