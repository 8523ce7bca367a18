package com.bramerel.tool.video.maxplayer;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

/**
 * Base of the app's screens; holds the settings that MyApp reads at start and SettingsActivity
 * changes, and applies the screen ones to every screen that extends it.
 */
public class BaseActivity extends FragmentActivity {

    /**
     * These settings are read only in onCreate, so a changed setting reaches screens created after
     * the change, not ones already open.
     */
    public static boolean isBuiltInVideoViewer = true;
    public static boolean isSwitchNextVideo = true;
    public static boolean isPortraitMode;
    public static boolean isSleepMode;
    public static int sSortOrder;
    public static int sLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isSleepMode) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        if (isPortraitMode) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
