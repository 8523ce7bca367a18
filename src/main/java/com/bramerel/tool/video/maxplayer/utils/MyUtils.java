/*
 * Static helpers used across the app for size, time and date formatting, preference access,
 * keyboard control, connectivity checks and video launching. Playback goes through playVideo. It
 * can record the track in the last-view table on a background thread. It then opens either the
 * built-in player or an external app reached through a view intent, after checking the file and
 * that some app can handle it.
 */
package com.bramerel.tool.video.maxplayer.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bramerel.tool.video.maxplayer.BaseActivity;
import com.bramerel.tool.video.maxplayer.R;
import com.bramerel.tool.video.maxplayer.db.MySql;
import com.bramerel.tool.video.maxplayer.model.Constant;
import com.bramerel.tool.video.maxplayer.model.Track;
import com.bramerel.tool.video.maxplayer.player_video.VideoPlayerActivity;

import java.io.File;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class MyUtils {
	
	public static String getFileSizeString(long bytes) {
        int unit = 1024;
        String str;
        if (bytes < unit) {
            str = bytes + " B";
        } else {
            // The exponent picks the unit: for 1536, log(1536)/log(1024) is about 1.06, so exp is
            // 1, the unit is 'K', and 1536/1024 formats as 1.5 KB; 512 takes the branch above and
            // gives 512 B.
            int exp = (int) (Math.log(bytes) / Math.log(unit));
            // Index 0 is a blank that trim removes, though values under 1024 never reach this
            // line.
            String pre = (" KMGTPE").charAt(exp) + "";
            // The format uses the default locale, so the decimal separator may be a comma.
            str = String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre.trim());
        }
        return str;
    }
	/**
	 * restart application from its launch intent
	 * 
	 * @param ctx
	 *            current activity
	 */
	public static void restartApplication(Activity ctx) {
		Intent intent = ctx.getBaseContext().getPackageManager()
				.getLaunchIntentForPackage(ctx.getBaseContext().getPackageName());
		// If the launch activity is already in the task, the activities above it are cleared.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ctx.startActivity(intent);
	}

	public static boolean isConnectingToInternet(Context ctx) {
		ConnectivityManager connectivity = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null)
				for (int i = 0; i < info.length; i++)
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
		}
		return false;
	}
	public static void putPrefString(Activity ctx,String name,String value){
    	// These preferences are scoped to the activity, so a value written from one activity is
    	// not seen by another; the global methods below use the app-wide default file.
    	ctx.getPreferences(Context.MODE_PRIVATE).edit().putString(name, value).commit();
    	
    }
	public static void putPrefInt(Activity ctx,String name,int value){
    	ctx.getPreferences(Context.MODE_PRIVATE).edit().putInt(name, value).commit();
    	
    }
	public static String getPrefString(Activity ctx,String name,String def){
    	return ctx.getPreferences(Context.MODE_PRIVATE).getString(name, def);
    	
    }
	public static int getPrefInt(Activity ctx,String name,int def){
    	return ctx.getPreferences(Context.MODE_PRIVATE).getInt(name, def);
    	
    }
	public static void putGlobalPrefString(Context ctx,String name,String value){
		// commit writes to disk on the calling thread, and its result is ignored.
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString(name, value).commit();
	}
	public static String getGlobalPrefString(Context ctx,String name,String value){
		return PreferenceManager.getDefaultSharedPreferences(ctx).getString(name, value);
	}
	public static void putGlobalPrefInt(Context ctx,String name,int value){
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt(name, value).commit();
	}
	public static int getGlobalPrefInt(Context ctx,String name,int value){
		return PreferenceManager.getDefaultSharedPreferences(ctx).getInt(name, value);
	}
	public static void putGlobalPrefBoolean(Context ctx,String name,boolean value){
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean(name, value).commit();
	}
	public static boolean getGlobalPrefBoolean(Context ctx,String name,boolean value){
		return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(name, value);
	}

	/**
	 * set shadow layer for textview 
	 * @param dx shadow color
	 * @param myTextViews text view to shade
	 */
	@TargetApi(11)
	public static void setShadows(int dx,TextView myTextViews){
		// Switches to a software layer, then adds a shadow of radius 1, offset one pixel right and
		// down, in the given color.
		myTextViews.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		 myTextViews.setShadowLayer(1, 1,1,dx);
	
	}

	
	/**
	 * converting seconds to a time (h:min:sec)
	 * @param sec total second
	 * @return String
	 */
	public static String secondsToString(long sec) {

		StringBuilder sb = new StringBuilder();
		// 3725 gives h 1, m 2 and s 5, so the result is 1:02:05; 125 gives 02:05 with no hour
		// part.
		int h = (int) sec / 3600;
		int m = (int) (sec - h * 3600) / 60;
		int s = (int) sec - h * 3600 - m * 60;

		if (h > 0) {
			sb.append(String.valueOf(h)).append(":");
		}

		// Minutes and seconds are padded to two digits; hours are not.
		sb.append(m < 10 ? "0" + m : "" + m).append(":");

		sb.append((s < 10 ? "0" + s : "" + s));

		return sb.toString();

	}

	/**
	 * converting second to date
	 * @param date is formated in form(seconds)
	 * @return String(date)
	 */
    public static String convertDateToString(long date)
    {
        // Input is seconds since the epoch; 0 formats as 1970-01-01 because the zone is fixed to
        // UTC.
        Date d = new Date(date*1000);
        
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());     
        df.setTimeZone(TimeZone.getTimeZone("UTC"));

        return df.format(d);
    }
    /**
     * check if an intent is launchable later
     * @param ctx Context
     * @param intent intent to check
     * @return true if an activity can handle the intent
     */
    public static boolean isCanLaunchIntent(Context ctx, Intent intent){
    	PackageManager manager = ctx.getPackageManager();
    	List<ResolveInfo> infos = manager.queryIntentActivities(intent, 0);
    	// True when at least one activity resolves the intent.
    	if(infos.size()>0)return true;
    	return false;
    }
    /**
     * hide the soft keyboard
     * @param ctx Context
     * @param auto EditText
     */
    public static void hideKeyboard(Context ctx,EditText auto){
    	InputMethodManager imm = (InputMethodManager)ctx
                .getSystemService(Context.INPUT_METHOD_SERVICE);
    	
    	  imm.hideSoftInputFromWindow(auto.getWindowToken(), 0);
    }
    /**
     * show the soft keyboard
     * @param ctx Context
     * @param auto EditText
     */
    public static void showKeyboard(Context ctx,EditText auto){
		InputMethodManager imm = (InputMethodManager) ctx
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// SHOW_IMPLICIT asks for the keyboard as a hint and does not force it open.
		imm.showSoftInput(auto, InputMethodManager.SHOW_IMPLICIT);
    	
    }
    /**
     * open video in external viewer
     * @param ctx Context
     * @param path String. Video's path
     */
    public static void openVideo(Context ctx,String path){
        // Checks run in order: empty path, missing file, unreadable file, then no app to handle
        // it; each failure stops with its own toast.
        if(TextUtils.isEmpty(path)){
	   		Toast.makeText(ctx,R.string.msg_file_not_found,Toast.LENGTH_SHORT).show();

        }else{
            File videoFile = new File(path);
            if(!videoFile.exists()){
        		Toast.makeText(ctx,R.string.msg_file_not_found,Toast.LENGTH_SHORT).show();

            }else if(!videoFile.canRead()){
        		Toast.makeText(ctx,R.string.msg_cannot_open_file,Toast.LENGTH_SHORT).show();
           
            }else{
    		    Intent intent = getVideoIntent(ctx, videoFile);
				if (isCanLaunchIntent(ctx, intent)) {
					ctx.startActivity(intent);
				} else {
					Toast.makeText(ctx, R.string.msg_no_app_to_launch_file,
							Toast.LENGTH_SHORT).show();

				}
            	
            
            }
    	    	
    	
        }
    	
    }
    /**
     * return a intent indicate video
     * @param ctx Context
     * @param videoFile video file to view
     * @return view intent for the file
     */
    private static Intent getVideoIntent(Context ctx, File videoFile) {
        Uri fileUri = Uri.fromFile(videoFile);
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);

		// The MIME type is guessed from the file extension; an unknown extension yields null, and
		// the intent then carries no type.
		intent.setDataAndType(fileUri, URLConnection
				.guessContentTypeFromName(fileUri.toString()));
		return intent;
	}
    public static void playVideo(Activity ctx,Track track,boolean isAddToLastView){
    	// Recording runs on its own thread and is not awaited, so playback may start before the
    	// row is written.
    	if(isAddToLastView){
    		addToLastView(ctx,track);
    	}
    	if(BaseActivity.isBuiltInVideoViewer){
        	ArrayList<Track> list = new ArrayList<Track>();
        	// Overwrites the album id on the caller's own track object with a fixed value before
        	// handing it to the player.
        	track.setAlbumId("600_300");
        	list.add(track);
        	// The built-in player gets a one-item list starting at index 0, flagged as coming from
        	// the last view.
        	ctx.startActivity(new Intent(ctx, VideoPlayerActivity.class)
                    .putParcelableArrayListExtra(Constant.EXTRA_VIDEOS, list)
                    .putExtra(Constant.EXTRA_POSITION, 0)
                    .putExtra(Constant.EXTRA_FROM_LAST_VIEW,true));
    	}else{
    		// External apps get only the file path, which goes through openVideo's checks.
    		openVideo(ctx,track.getPath());
    		
    	}
	
    }
    public static void addToLastView(final Context ctx,final Track track){
    	// A null track is ignored; database errors are printed and dropped on the worker thread.
    	if(track!=null)
    	   new Thread(new Runnable() {
			
			@Override
			public void run() {
				try{
					MySql.addToLastView(ctx,track);
				}catch(Exception e){
					e.printStackTrace();
				}
				
			}
		}).start();
    }

	public static String getBoldString(Context ctx, int resId) {
		// Wraps the resource text in bold tags for HTML rendering.
		return "<b>"+ctx.getString(resId)+"</b>";
	}

    

}
