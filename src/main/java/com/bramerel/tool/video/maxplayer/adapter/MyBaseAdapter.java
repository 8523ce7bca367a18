/*
 * Base ArrayAdapter for lists of Track. It holds the context as a BaseActivity, an inflater, the
 * app instance and its image util for subclasses. Both constructors pass resource 0, so
 * ArrayAdapter's own getView would try to inflate resource 0; rows need a getView that builds
 * their own views.
 */
package com.bramerel.tool.video.maxplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;

import com.bramerel.tool.video.maxplayer.BaseActivity;
import com.bramerel.tool.video.maxplayer.app.MyApp;
import com.bramerel.tool.video.maxplayer.model.Track;
import com.bramerel.tool.video.maxplayer.utils.MyImageUtil;

import java.util.ArrayList;

public class MyBaseAdapter extends ArrayAdapter<Track> {

    protected static final String TAG = "MyBaseAdapter";

    protected BaseActivity ctx;
    protected MyApp app;
    protected LayoutInflater mInflater;
    protected MyImageUtil mImageUtil;


    public MyBaseAdapter(Context context) {
        super(context, 0);
        // The cast fails with ClassCastException at construction unless the context is a
        // BaseActivity.
        ctx = (BaseActivity) context;
        mInflater = LayoutInflater.from(context);
        app = MyApp.getInstance();
        mImageUtil = app.getMyImageUtil();
    }

    public MyBaseAdapter(Context context, ArrayList<Track> objects) {
        super(context, 0, objects);
        ctx = (BaseActivity) context;
        mInflater = LayoutInflater.from(context);
        app = MyApp.getInstance();
        mImageUtil = app.getMyImageUtil();
    }
}
