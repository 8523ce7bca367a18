/*
 * Shows cached cover images in image views and owns the file naming scheme and the directory that
 * the thumbnail service writes to. Files live in the private covers directory. A shared map of
 * failed names, handed to the service, makes loading skip images that could not be made.
 */
package com.bramerel.tool.video.maxplayer.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.bramerel.tool.video.maxplayer.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

public class MyImageUtil {
	
	private File mCacheDir;
	public static BitmapFactory.Options sBitmapOptionsCache = new BitmapFactory.Options();
    private ConcurrentHashMap<String, Object> mFailedImage;

	private Context mContext;
	private Bitmap mDefaultBitmap;

	public MyImageUtil(Context ctx){
		// These static options are shared with the service's decode, and each new instance sets
		// them again.
		sBitmapOptionsCache.inPreferredConfig = Bitmap.Config.ARGB_8888;

		sBitmapOptionsCache.inDither = false;

		mFailedImage=new ConcurrentHashMap<String, Object>();
		mContext=ctx;
		mDefaultBitmap = BitmapFactory.decodeResource(ctx.getResources(),
				R.drawable.drop_shadow_image, sBitmapOptionsCache);
		mCacheDir=ctx.getDir("covers", Context.MODE_PRIVATE);
	}
	public ConcurrentHashMap<String, Object> getFailedImage() {
		return mFailedImage;
	}

	public void loadImageLocalVideo(String uri, ImageView mImage) {
		
		String fileName = getVideoFilename(uri);
		loadImageLocal(fileName, mImage);
		
	}
	/**
     * load imageview source from the app's covers directory
     * @param fileName name of the cached cover file
     * @param mImage view that shows the local image
     */
	public void loadImageLocal(String fileName,ImageView mImage){
			
			// If the name has failed, or the file is missing or unreadable, the view is left
			// unchanged.
			if(!mFailedImage.containsKey(fileName)){
				File file=getFileCovers(fileName);
				if(file.exists() && file.canRead()){
					Picasso.with(mContext)
	         	       .load("file:///"+file.getAbsolutePath())
	         	       .into(mImage);
				}
				
			}
			
	}
	public static String getAudioFilename(long albumId){
		return getAudioFilename(String.valueOf(albumId));
	}
    public static String getAudioFilename(String albumId){
    	// For album id 42, the name is audio_42.png.
    	return "audio_"+albumId+".png";
    }
    public static String getVideoFilename(String videoPath){
    	// Must match the name the service used when caching; hashCode may be negative, which gives
    	// names such as video_-17.png.
    	return "video_"+videoPath.hashCode()+".png";
    }
    public File getFileCovers(String fileName){
    	return new File(mCacheDir,fileName);
    }

	


}
