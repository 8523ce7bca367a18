package com.bramerel.tool.video.maxplayer.fragment;

import android.support.v4.app.Fragment;

import com.bramerel.tool.video.maxplayer.BaseActivity;
import com.bramerel.tool.video.maxplayer.R;

/**
 * Base of the pages: shows a child page in the container of its layout and picks the list or grid
 * layout from the settings.
 */
public class BaseFragment extends Fragment {

    protected void changeSubPage(Fragment fragment) {
        // Replaces any child page already in R.id.container, so one sub-page shows at a time.
        getChildFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    /**
     * The grid layout for any non-zero layout setting, else the list.
     */
    protected int getLayout() {
        // Read when each page builds its view, so a changed setting shows the next time a view is
        // built.
        return BaseActivity.sLayout != 0 ? R.layout.fragment_grid : R.layout.fragment_list;
    }
}
