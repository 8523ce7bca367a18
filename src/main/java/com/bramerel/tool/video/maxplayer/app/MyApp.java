/*
 * Keeps app-wide state for the player: a static reference to the running Application, an image
 * helper, and an in-memory map from favorite ids to their type string. On startup it copies stored
 * settings into static flags on BaseActivity so screens can read them without opening preferences.
 * The stored video player volume is also read and written here through the default shared
 * preferences.
 */
package com.bramerel.tool.video.maxplayer.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;

import com.bramerel.tool.video.maxplayer.BaseActivity;
import com.bramerel.tool.video.maxplayer.model.Constant;
import com.bramerel.tool.video.maxplayer.model.Track;
import com.bramerel.tool.video.maxplayer.utils.MyImageUtil;
import com.bramerel.tool.video.maxplayer.utils.MyUtils;

import java.util.concurrent.ConcurrentHashMap;

public class MyApp extends Application {

    /**
     * Set in initState during onCreate, so getInstance returns null for any code that runs before
     * the Application's onCreate.
     */
    private static MyApp instance;

    private MyImageUtil mMyImageUtil;

    /**
     * Values are the type string passed when the id was added. The map lives only in memory and
     * nothing here saves or reloads it, so it starts empty in each process.
     */
    private ConcurrentHashMap<String, String> mFavoriteMap = new ConcurrentHashMap<>();//track id

    @Override
    public void onCreate() {
        super.onCreate();
        initState();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate, so classes in secondary dex files can load
        // by the time initState uses them.
        MultiDex.install(this);
    }

    public MyImageUtil getMyImageUtil() {
        return mMyImageUtil;
    }

    private void initState() {

        instance = this;
        mMyImageUtil = new MyImageUtil(this);

        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(this);

        // The keys and defaults here match the CheckBoxPreference keys handled in
        // SettingsActivity, so the flags start from what the settings screen stored.
        BaseActivity.isBuiltInVideoViewer = pref.getBoolean("main_video_viewer",true);
        BaseActivity.isSwitchNextVideo = pref.getBoolean("switch_to_next_video",true);
        BaseActivity.isPortraitMode = pref.getBoolean("portrait_mode_off", false);
        BaseActivity.isSleepMode = pref.getBoolean("sleep_mode_off", false);

        BaseActivity.sSortOrder = MyUtils.getGlobalPrefInt(this, Constant.PREF_SEARCH_ORDERS,0);
        // The layout is stored as a string, and Integer.valueOf throws NumberFormatException if
        // the stored text is not a whole number.
        BaseActivity.sLayout = Integer.valueOf(pref.getString("layout", "0"));
    }

    public static MyApp getInstance() {
        return instance;
    }

    public ConcurrentHashMap<String, String> getFavoriteMap() {
        return mFavoriteMap;
    }

    public void addToFavoriteMap(Track track) {
        // putIfAbsent keeps the first type stored for an id, so adding the same track twice does
        // not change its type.
        mFavoriteMap.putIfAbsent(track.getId(), track.getType());
    }

    public void removeFromFavoriteMap(Track track) {
        mFavoriteMap.remove(track.getId());
    }

    public void removeFromFavoriteMap(String id) {
        // Concatenation turns a null id into the key "null", so a null argument removes nothing
        // instead of making ConcurrentHashMap throw.
        mFavoriteMap.remove("" + id);
    }

    public boolean isFavorite(Track track) {
        return mFavoriteMap.containsKey(track.getId());
    }

    public boolean isFavoriteChannel(String id) {
        return mFavoriteMap.containsKey(id);
    }

    public void clearFavoriteMap() {
        mFavoriteMap.clear();
    }

    public void addToFavoriteMap(String id, String type) {
        mFavoriteMap.putIfAbsent(id, type);
    }

    public int getPlayerVolumeVideo(){
        // Returns 100 until setPlayerVolumeVideo has stored a value.
        return getPref(this).getInt("player_volum_video", 100);
    }

    private SharedPreferences getPref(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    public void setPlayerVolumeVideo(int progress){
        // commit writes synchronously and blocks the caller until the value is on disk.
        getPref(this).edit().putInt("player_volum_video", progress).commit();
    }
}
