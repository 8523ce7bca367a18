/*
 * Plays the intent's list of tracks in a VideoView, starting at the given position. On completion
 * it moves to the next track when the setting allows, otherwise it closes. Volume has two
 * controls: buttons handled by PlayerVolumeHandler, and a seek bar whose value sets the
 * MediaPlayer's own volume and is saved in MyApp. The MediaPlayer only exists after onPrepared, so
 * the saved value is applied there for each track and on every bar change afterward. It also
 * implements the status-bar callbacks used by VideoCurrentPlayer.
 */
package com.bramerel.tool.video.maxplayer.player_video;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.bramerel.tool.video.maxplayer.BaseActivity;
import com.bramerel.tool.video.maxplayer.R;
import com.bramerel.tool.video.maxplayer.app.MyApp;
import com.bramerel.tool.video.maxplayer.model.Constant;
import com.bramerel.tool.video.maxplayer.model.Track;
import com.bramerel.tool.video.maxplayer.service.PlayerVolumeHandler;

import java.util.ArrayList;

/**
 * Plays a list of tracks from a given position, with the stream volume buttons and the player's
 * own volume bar.
 */
public class VideoPlayerActivity extends BaseActivity implements VideoCurrentPlayer.VideoPlayerView,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        SeekBar.OnSeekBarChangeListener {

    private VideoView mVideoView;
    private TextView mTitle;
    /**
     * This is null until the first onPrepared and is replaced for each new track.
     */
    private MediaPlayer mPlayer;
    private ArrayList<Track> mVideos;
    private int mPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        new VideoCurrentPlayer(this).initSystembar(this);

        mTitle = (TextView) findViewById(R.id.title);
        mVideoView = (VideoView) findViewById(R.id.video);
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnCompletionListener(this);

        PlayerVolumeHandler volumeHandler = new PlayerVolumeHandler(this);
        findViewById(R.id.btnVolumePlus).setOnClickListener(volumeHandler);
        findViewById(R.id.btnVolumeMinus).setOnClickListener(volumeHandler);
        SeekBar volume = (SeekBar) findViewById(R.id.seekVolume);
        // The saved value is set before the listener is attached, so restoring it does not save it
        // again. No player exists yet, so nothing is applied here.
        volume.setProgress(MyApp.getInstance().getPlayerVolumeVideo());
        volume.setOnSeekBarChangeListener(this);

        mVideos = getIntent().getParcelableArrayListExtra(Constant.EXTRA_VIDEOS);
        // The list must be present, and the position, 0 by default, must be within it.
        play(getIntent().getIntExtra(Constant.EXTRA_POSITION, 0));
    }

    private void play(int position) {
        mPosition = position;
        // An out-of-range position throws here.
        Track track = mVideos.get(position);
        mTitle.setText(track.getTitle());
        mVideoView.setVideoPath(track.getPath());
        mVideoView.start();
    }

    private void setVolume(int progress) {
        if (mPlayer != null)
            mPlayer.setVolume(progress / 100f, progress / 100f);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mPlayer = mp;
        // Each track prepares its own player, so the saved volume is applied again for every
        // track.
        setVolume(MyApp.getInstance().getPlayerVolumeVideo());
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // With three tracks and position 2, 3 < 3 is false, so the screen closes.
        if (BaseActivity.isSwitchNextVideo && mPosition + 1 < mVideos.size()) {
            play(mPosition + 1);
        } else {
            finish();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is not checked, so any change to the bar, not only a drag, is applied and
        // saved.
        setVolume(progress);
        MyApp.getInstance().setPlayerVolumeVideo(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void hideStatusBar() {
        // The fullscreen window flag hides the status bar, and clearing it shows the bar again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void showStatusBar() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
