/*
 * Shows the app's preference screen in a fragment and mirrors each changed value into the static
 * flags on BaseActivity, so running code sees the change at once while the preference framework
 * stores it. Changes to layout, sleep mode and portrait mode set a shared restart flag. The
 * activity reads that flag in onDestroy and restarts the application if it is set. Two entries
 * instead launch external intents, one to share the app's store page and one to open it.
 */
package com.bramerel.tool.video.maxplayer.app;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.widget.TextView;

import com.bramerel.tool.video.maxplayer.BaseActivity;
import com.bramerel.tool.video.maxplayer.R;
import com.bramerel.tool.video.maxplayer.utils.MyUtils;

public class SettingsActivity extends PreferenceActivity {

    /**
     * Static, so the fragment's listeners and the activity share one value. It is only ever set to
     * true here, so once set it holds for the rest of the process.
     */
    private static boolean isRestartApp = false;

    public static class SettingsFragment extends PreferenceFragment {

        protected static final String TAG = "MySettings";

        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // The XML must be loaded before any findPreference call; otherwise those calls return
            // null and the casts and listener setup below throw.
            addPreferencesFromResource(R.xml.settings);

            // The stored layout value doubles as an index into this array. For example, the value
            // "1" shows entries_layout[1], so the values must be 0-based and within the array's
            // length.
            final String[] entries_layout = getResources().getStringArray(R.array.entries_layout);
            final ListPreference layout = (ListPreference) findPreference("layout");

            // The summary is set here from the current value because the change listener fires
            // only on later changes.
            layout.setSummary(entries_layout[Integer.valueOf(layout.getValue())]);
            layout.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // newValue is the string value of the chosen entry. Returning true lets the
                    // framework store it.
                    final Integer val = Integer.valueOf(newValue.toString());
                    isRestartApp = true;
                    // Updating the static keeps in-process code consistent with what MyApp reads
                    // from the same key at startup.
                    BaseActivity.sLayout = val;
                    layout.setSummary(entries_layout[val]);
                    return true;
                }
            });

            final CheckBoxPreference sleep_mode = (CheckBoxPreference) findPreference("sleep_mode_off");
            sleep_mode.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    boolean result = ((Boolean) newValue).booleanValue();
                    // A restart is flagged only when the new value differs from the current static
                    // value. Toggling a box on and then off again still leaves the flag set.
                    if (BaseActivity.isSleepMode != result) {
                        isRestartApp = true;
                    }
                    BaseActivity.isSleepMode = result;
                    return true;
                }
            });

            final CheckBoxPreference switch_to_next_video = (CheckBoxPreference) findPreference("switch_to_next_video");
            switch_to_next_video.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    boolean result = ((Boolean) newValue).booleanValue();
                    // This option and the video viewer option take effect through the static
                    // alone, without flagging a restart.
                    BaseActivity.isSwitchNextVideo = result;
                    return true;
                }
            });

            final CheckBoxPreference portrait_mode = (CheckBoxPreference) findPreference("portrait_mode_off");
            portrait_mode.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    boolean result = ((Boolean) newValue).booleanValue();
                    if (BaseActivity.isPortraitMode != result) {
                        isRestartApp = true;
                    }
                    BaseActivity.isPortraitMode = result;
                    return true;
                }
            });

            final CheckBoxPreference main_video_viewer = (CheckBoxPreference) findPreference("main_video_viewer");
            main_video_viewer.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    boolean result = ((Boolean)newValue).booleanValue();
                    BaseActivity.isBuiltInVideoViewer = result;
                    return true;
                }
            });

            // The summary is wrapped in a Spannable so a color span can be applied to it.
            Spannable summary = new SpannableString(getString(R.string.settings_video_viewer_summary));
            // Opaque white, applied over the whole summary.
            summary.setSpan(new ForegroundColorSpan(Color.WHITE), 0, summary.length(), 0);
            main_video_viewer.setSummary(summary);

            Preference share_app =  findPreference("share_app");
            share_app.setOnPreferenceClickListener(new OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.settings_share_app_summary));
                    // The share text is built from the running package name, so it points at this
                    // app's own store page.
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, "https://market.android.com/details?id=" + getActivity().getPackageName());
                    startActivity(Intent.createChooser(sharingIntent,getString(R.string.settings_share_app)));
                    // Returning false lets the preference's default click handling run after the
                    // chooser is started.
                    return false;
                }
            });

            Preference rate_app =  findPreference("rate_app");
            rate_app.setOnPreferenceClickListener(new OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    String url = "https://market.android.com/details?id=" + getActivity().getPackageName();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return false;
                }
            });

        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The action bar is styled before super.onCreate. The title view is looked up by a
        // framework resource name; if the lookup fails, abTitle is null, setTextColor throws, and
        // the empty catch leaves the bar only partly styled.
        final ActionBar ab = getActionBar();
        if (ab != null) {
            try {
                ab.setDisplayHomeAsUpEnabled(true);
                ab.setDisplayShowTitleEnabled(true);
                //get the id reference
                int titleId = getResources().getIdentifier("action_bar_title", "id", "android");
                TextView abTitle = (TextView) findViewById(titleId);

                //set the actionbar color
                ab.setBackgroundDrawable(new ColorDrawable(0xfff2f2f2));
                //set the actionbar title color
                abTitle.setTextColor(Color.BLACK);
            } catch (Exception e) {
            }
        }

        super.onCreate(savedInstanceState);
        // Replacing android.R.id.content makes the fragment fill the whole activity.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // A restart happens only if a layout, sleep or portrait change was recorded while this
        // screen was open, and not while it is recreated for a configuration change.
        if (isRestartApp && !isChangingConfigurations()){
            MyUtils.restartApplication(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The up arrow enabled in onCreate arrives here. Finishing the activity leads to
            // onDestroy, where a pending restart runs.
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
