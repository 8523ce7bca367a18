/*
 * Sets up the status bar for the video player screen according to the Android version. It reports
 * the outcome through a callback the screen implements, so the screen decides how to show or hide
 * its own controls.
 */
package com.bramerel.tool.video.maxplayer.player_video;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class VideoCurrentPlayer {
    VideoPlayerView view;
    public VideoCurrentPlayer(VideoPlayerView view){
        this.view = view;
    }
    public void initSystembar(Activity activity) {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Lets content lay out behind the transparent status bar while keeping the insets
            // stable.
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            view.showStatusBar();

        } else if (Build.VERSION.SDK_INT >= 19) {
            // API 19 and 20 have no status bar color setting, so a translucent bar is used
            // instead.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            view.showStatusBar();


        } else {
            // Below API 19 there is no translucent status bar, so the screen is told to hide it.
            view.hideStatusBar();

        }
    }
    public interface VideoPlayerView{
        public void hideStatusBar();
        public  void showStatusBar();
    }
}
