package com.nh.tools.snitcher.banner;

import android.content.Loader;
import android.os.Bundle;

import com.nh.tools.AppListActivity.AppEntry;
import com.nh.tools.AppListActivity.AppListLoader;
import com.nh.tools.snitcher.icon.AppIconSnitcherFragment;

import java.util.List;

/**
 * Grid of apps with a main activity, showing their banner or logo; tapping one saves it as a PNG.
 */
public class AppLogoSnitcherFragment extends AppIconSnitcherFragment {

    public AppLogoSnitcherFragment() {
        mIsBanner = true;
    }

    @Override
    public Loader<List<AppEntry>> onCreateLoader(int id, Bundle args) {
        return new AppListLoader(getActivity(), AppListLoader.APP_LIST_LOADER_MODE_INSTALLED_APPS_WITH_LOGO);
    }
}
