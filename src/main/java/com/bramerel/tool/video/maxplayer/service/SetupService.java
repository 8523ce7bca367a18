/*
 * For each intent, runs a background pass in three steps. It caches a thumbnail PNG for every
 * video in the media store, rebuilds the in-memory favorites map from the favorites table, and
 * empties the last-view table once it grows past a limit. It shares the failed-thumbnail map and
 * the covers directory with the app's image helper, so thumbnails written or marked failed here
 * decide what that helper later shows. A static flag marks a pass in progress, and each step runs
 * in its own try so a failure in one does not skip the rest.
 */
package com.bramerel.tool.video.maxplayer.service;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.Log;

import com.bramerel.tool.video.maxplayer.app.MyApp;
import com.bramerel.tool.video.maxplayer.db.MyProvider;
import com.bramerel.tool.video.maxplayer.utils.MyImageUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * caches video thumbs, reloads the favorite map and trims the last view list
 * 
 */
public class SetupService extends IntentService {

	private static final String TAG = "SetupService";

	/**
	 * Row limit for the last-view table; once the table holds more rows than this, the whole table
	 * is cleared.
	 */
	public static final int sViewedVideoMaxItems = 100;

	/**
	 * Static so that isRunning can report it to callers that have no service instance.
	 */
	private static AtomicBoolean sIsRunning = new AtomicBoolean();
	private ConcurrentHashMap<String, Object> mFailedImage;

	private MyImageUtil mMyImageUtil;
	private Object mObject = new Object();
	private File mCacheDir;
	SetupService ctx;

	public SetupService(String name) {
		super(TAG);

	}

	public SetupService() {
		super(TAG);

	}

	@Override
	public void onDestroy() {
		// Resets the flag when the service ends, in addition to the reset after each pass.
		sIsRunning.set(false);
		super.onDestroy();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		ctx=this;
		// Takes the failed map from the app-wide image helper, so both sides see the same entries.
		mMyImageUtil = MyApp.getInstance().getMyImageUtil();
		mFailedImage = mMyImageUtil.getFailedImage();
		mCacheDir = getDir("covers", MODE_PRIVATE);

	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// If a pass is already flagged as running, this intent does nothing.
		if (!sIsRunning.get()) {
			sIsRunning.set(true);
			try {
				// all videos
				initThumbsVideo();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				// favorites
				
				ContentResolver cr = getContentResolver();
				Cursor c = cr.query(MyProvider.FAVORITE_URI, new String[]{"track_id","type"},null, null, null);
				MyApp app = MyApp.getInstance();
				// The map is emptied before the rows are read, so if the query returns null or
				// throws, favorites stay empty until the next pass.
				app.clearFavoriteMap();
				if(c!=null && c.moveToFirst()){
					do{
						String id = c.getString(c.getColumnIndex("track_id"));
						String type = c.getString(c.getColumnIndex("type"));
						app.addToFavoriteMap(id, type);
						
					}while(c.moveToNext());
				}
				if(c!=null)
					c.close();
			}catch(Exception e){
				e.printStackTrace();
			}
			try{
				// last view
				ContentResolver cr = getContentResolver();
				Cursor c = cr.query(MyProvider.LAST_VIEW_URI, new String[]{"_id"},null, null, null);
				// With 101 rows, every row is deleted, not only the oldest; with 100 rows, nothing
				// changes.
				if(c!=null && c.getCount()>sViewedVideoMaxItems){
					// delete all last view
					cr.delete(MyProvider.LAST_VIEW_URI, null, null);
					
				}
				if(c!=null)
					c.close();
			}catch(Exception e){
				e.printStackTrace();
			}
			sIsRunning.set(false);

		}

	}

	private void initThumbsVideo() {
		String[] proj = { MediaStore.Images.Media.DATA};
		Cursor cursor = ctx.getContentResolver().query(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj, null, null,
				null);

		if (cursor != null && cursor.moveToFirst()) {
			do {
				try {
					String videoPath = cursor.getString(cursor
							.getColumnIndex(MediaStore.Images.Media.DATA));
					// The try is per row, so one unreadable entry does not end the loop.
					initThumbVideo(videoPath);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
	}

	private void initThumbVideo(String videoPath) {
		final String fileName=MyImageUtil.getVideoFilename(videoPath);
		
		// A name that failed once is not retried while the map holds it.
		if(mFailedImage.containsKey(fileName)){
			Log.i("initThumb()", "fail");
		}else{
			
           
			File file = new File(mCacheDir, fileName);
			// An existing file is kept as it is, so a thumbnail is made only once per name.
			if(!file.exists()){
				
				 Bitmap bmpThumb = ThumbnailUtils.createVideoThumbnail(videoPath,
	                        MediaStore.Video.Thumbnails.MINI_KIND);
				 if(bmpThumb==null){
					 // Recording the failure makes both this service and the image helper's
					 // loading skip the file.
					 mFailedImage.put(fileName, mObject);

				 }else{
					 Log.i("initThumb()", "cache data\n"+file.getAbsolutePath());

					 cacheData(bmpThumb, file);

				 }
				
			}else{
				Log.i("initThumb()", "exist");

			}
		
			
		
	
		}
		
	}
    public static void cacheData(Bitmap bmp,File file){
       	ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument has no effect.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
		byte[] byteArray = stream.toByteArray();
    	
    	FileOutputStream out = null;
    	 try { 
        	 // Write errors are printed and swallowed, and the caller gets no signal.
        	 out = new FileOutputStream(file);
             out.write(byteArray);
        	 } catch (Exception e) { 
                 e.printStackTrace(); 
            } finally {
            	if(out!=null){
            		try {
            			out.flush();
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
            	}
            }


    
        

    }
    public File getFileInternal(String fileName){
    	// Resolves the name in the app's private files directory, not in the covers directory used
    	// for thumbnails.
    	return getBaseContext().getFileStreamPath(fileName);
	}
    public static Bitmap retrieveData(File file) {
    	if(!file.exists())return null;
    	// Decodes with the shared options that the image helper's constructor sets up.
    	return BitmapFactory.decodeFile(file.getAbsolutePath(),MyImageUtil.sBitmapOptionsCache);
	}
    public static boolean isRunning(){
    	return sIsRunning.get();
    }
}
