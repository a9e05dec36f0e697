/*
 * Lists apps in a grid fed by a loader and, on a tap, saves a file for the tapped app, then toasts
 * its path or a failure. onCreate keeps the application context, onCreateView builds the adapter
 * and grid, onActivityCreated starts loader 0, onLoadFinished fills the adapter, and onItemClick
 * hands the tapped entry to snitch. Subclasses change what is listed by overriding onCreateLoader
 * and what is written by overriding snitch. They choose banners through mIsBanner, which must be
 * set before onCreateView because the adapter reads it only there.
 */
package com.nh.tools.snitcher.icon;

import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.nh.tools.AppListActivity.AppEntry;
import com.nh.tools.AppListActivity.AppListAdapter;
import com.nh.tools.AppListActivity.AppListLoader;
import com.nh.tools.R;
import com.nh.tools.util.Downloader;
import com.nh.tools.util.Log;
import com.nh.tools.util.Utilities;

import java.util.List;

/**
 * Grid of installed apps; tapping one saves its icon as a PNG and tells the file's path.
 */
public class AppIconSnitcherFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<AppEntry>>, AdapterView.OnItemClickListener {
    private static final String TAG = "Tools";

    private AppListAdapter mAdapter;
    private GridView mGridView;
    private Context mContext;
    /**
     * The logo grabber sets this: the grid shows banners or logos, saved as <package>.logo.png.
     */
    protected boolean mIsBanner = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the toasts and for Downloader. Unlike getActivity(), the application context
        // stays valid if the fragment is later detached.
        mContext = getActivity().getApplicationContext();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loader id 0 is the only loader here. The LoaderManager calls onCreateLoader, whose mode
        // a subclass may pick, and delivers the result to onLoadFinished.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mAdapter = new AppListAdapter(getActivity(), mIsBanner);

        View rootView = inflater.inflate(R.layout.grid_app_list, null, false);
        mGridView = (GridView) rootView.findViewById(R.id.apps);
        mGridView.setOnItemClickListener(this);
        mGridView.setAdapter(mAdapter);
        // The grid takes no focus until the app list has arrived; onLoadFinished turns focus back
        // on after a delay.
        mGridView.setFocusable(false);
        return rootView;
    }

    @Override
    public Loader<List<AppEntry>> onCreateLoader(int id, Bundle args) {
        return new AppListLoader(getActivity(), AppListLoader.APP_LIST_LOADER_MODE_INSTALLED_APPS);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final AppEntry app = mAdapter.getItem(position);
        Log.v(TAG, "onItemClick: " + app.mInfo.packageName);

        // snitch returns null when nothing was written, and that null picks the failure toast
        // below.
        String path = snitch(app, view);
        if (null == path) {
            Toast.makeText(mContext, "Cannot create file for " + app.mInfo.packageName, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(mContext, path, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Writes the tapped app's file to storage and returns its path, or null when nothing was
     * written.
     */
    protected String snitch(AppEntry app, View view) {
        // view is the tapped grid cell, so the cell's R.id.icon ImageView is what gets handed to
        // Downloader, together with mIsBanner.
        return Downloader.startDownload(mContext, app, (ImageView) view.findViewById(R.id.icon), mIsBanner);
    }

    @Override
    public void onLoadFinished(Loader<List<AppEntry>> loader, List<AppEntry> data) {
        mAdapter.setData(data);

        // make the grid focusable again shortly after the data arrives
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mGridView.setFocusable(true);
            }
        }, Utilities.Constants.DELAY_FOCUS_SWITCH_MILLS);
    }

    @Override
    public void onLoaderReset(Loader<List<AppEntry>> loader) {
        // Empties the adapter so that it keeps no entries from a loader that is being reset.
        mAdapter.setData(null);
    }
}
