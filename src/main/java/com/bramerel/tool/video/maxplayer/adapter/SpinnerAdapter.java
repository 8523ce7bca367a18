/*
 * Adapts a string array for a spinner, with one layout for the closed view and another for the
 * drop-down. Both getView() and getDropDownView() go through getCustomView() with their layout,
 * which inflates a new row each time and puts the item's text in R.id.text. The PageType passed in
 * is stored with the adapter.
 */
package com.bramerel.tool.video.maxplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bramerel.tool.video.maxplayer.R;

public class SpinnerAdapter extends ArrayAdapter<String> {

    private static int sLayout = R.layout.simple_spinner_item;
    private static int sLayoutDropdown = R.layout.simple_spinner_dropdown_item;

    private LayoutInflater inflater;
    private Context activity;
    private PageType mPageType;

    public SpinnerAdapter(Context context, String[] modelsArray, PageType pageType) {
        super(context, sLayout, modelsArray);
        activity = context;
        mPageType = pageType;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    // This function is called for each row (data.size() times)
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(sLayoutDropdown, position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(sLayout, position, convertView, parent);
    }

    // This function is called for each row (data.size() times)
    public View getCustomView(int layout, int position, View convertView, ViewGroup parent) {

        // The convertView is never reused, so each call inflates a fresh row. The layout must
        // contain a TextView with id "text"; otherwise findViewById() returns null and setText()
        // throws.
        View row = inflater.inflate(layout, parent, false);

        TextView text = (TextView) row.findViewById(R.id.text);

        String item = this.getItem(position);
        text.setText(item);

        return row;
    }

    /**
     * Values a caller passes to the constructor, which keeps the value in mPageType.
     */
    public static enum PageType {
        FAVORITE, FOLDERS, VIDEOS
    }
}
