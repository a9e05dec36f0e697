/*
 * Shows a grid of launchable activities, loaded in the background by an AppListLoader in
 * launcher-activities mode. Tapping an entry opens a three-item menu that starts the activity,
 * opens its store page, or opens its app-details settings screen. onCreateView builds the adapter
 * and grid before the loader callbacks use them. The loader is started or reloaded once the host
 * activity exists. The grid stays unfocusable until a short delay after each load has filled the
 * adapter.
 */
package com.nh.tools.launcher;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.LoaderManager;
import android.app.UiModeManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.nh.tools.AppListActivity.AppEntry;
import com.nh.tools.AppListActivity.AppListAdapter;
import com.nh.tools.AppListActivity.AppListLoader;
import com.nh.tools.R;
import com.nh.tools.util.Log;
import com.nh.tools.util.Utilities;

import java.util.List;

public class AppLauncher extends Fragment implements LoaderManager.LoaderCallbacks<List<AppEntry>>, AdapterView.OnItemClickListener {
    private static final String TAG = "Tools";

    private AppListAdapter mAdapter;
    private GridView mGridView;
    private Context mContext;
    /**
     * Holds -1 until onCreateLoader records the id of the loader it built, which lets
     * onActivityCreated tell a first start from a return to an existing loader.
     */
    private int mLoaderId = -1;

    /**
     * Fragment Callbacks
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Holds the activity itself rather than the application context, because the AlertDialog
        // built in onItemClick needs an activity context for its window.
        mContext = getActivity(); 
        this.setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // If no loader exists yet, initLoader creates one with id 0, and onCreateLoader stores 0
        // in mLoaderId. On later calls, while the manager still holds that loader, forceLoad
        // reloads it so the grid picks up apps installed or removed in the meantime.
        if (mLoaderId == -1 || getLoaderManager().getLoader(mLoaderId) == null) {
            getLoaderManager().initLoader(0, null, this);
        } else {
            getLoaderManager().getLoader(mLoaderId).forceLoad();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created here because the loader callbacks, which run after onCreateView, write into this
        // adapter.
        mAdapter = new AppListAdapter(getActivity(), false);

        // Inflated without a parent; the fragment framework attaches the returned view to its
        // container.
        View rootView = inflater.inflate(R.layout.grid_app_list, null, false);
        mGridView = (GridView) rootView.findViewById(R.id.apps);
        mGridView.setOnItemClickListener(this);
        mGridView.setAdapter(mAdapter);
        // The grid starts unfocusable; onLoadFinished makes it focusable again once data is in
        // place.
        mGridView.setFocusable(false);
        return rootView;
    }

    @Override
    public Loader<List<AppEntry>> onCreateLoader(int id, Bundle args) {
        mLoaderId = id;
        // Launcher-activities mode is used because launchApp addresses each entry by its
        // activity's package and class name.
        return new AppListLoader(getActivity(), AppListLoader.APP_LIST_LOADER_MODE_LAUNCHER_ACTIVITIES);
    }

    @Override
    public void onLoadFinished(Loader<List<AppEntry>> loader, List<AppEntry> data) {
        mAdapter.setData(data);

        // make the grid focusable again shortly after the data arrives
        Handler handler = new Handler();
        // The Handler binds to the thread delivering the load result, so the grid's focus is
        // changed on that same thread after the delay.
        handler.postDelayed(new Runnable() {
            public void run() {
                mGridView.setFocusable(true);
            }
        }, Utilities.Constants.DELAY_FOCUS_SWITCH_MILLS);
    }

    @Override
    public void onLoaderReset(Loader<List<AppEntry>> loader) {
        // Clears the adapter so it no longer shows the list from the loader being reset.
        mAdapter.setData(null);
    }

    /**
     * OnItemClickListener Interface Methods
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Grid positions map one to one onto adapter items.
        final AppEntry app = mAdapter.getItem(position);
        Log.v(TAG, "onItemLongClick: " + app.mInfo.packageName + ", packgeName="
                + app.getActivityInfo().packageName + ", class=" + app.getActivityInfo().name);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // The index in which follows the order of R.array.app_launchers: 0 launches, 1 opens the
        // store, 2 opens app details; any other index does nothing.
        builder.setItems(R.array.app_launchers, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch(which) {
                case 0:
                    launchApp(app);
                    break;
                case 1:
                    launchGooglePlay(app);
                    break;
                case 2:
                    launchApplicationInfo(app);
                    break;
                }
            }
        });
        builder.create();
        builder.show();
    }

    /*
     * Private methods to handle click events
     */

    private void launchApp(AppEntry app) {
        // An explicit MAIN/LAUNCHER intent names the entry's own package and activity class, so
        // the target is fixed rather than chosen by intent resolution.
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClassName(app.getActivityInfo().packageName, app.getActivityInfo().name);

        // NEW_TASK is needed when starting from outside the target's task. RESET_TASK_IF_NEEDED
        // brings the app up as a home-screen launch would. setFlags replaces any flags already on
        // the intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        startActivity(intent);
    }

    private void launchGooglePlay(AppEntry app) {
        // The market scheme is resolved by whichever store app is installed. With none, a toast
        // says so.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                .parse("market://details?id=" + app.mInfo.packageName));
        // NO_HISTORY drops the store screen from the back stack once the user leaves it.
        // NEW_DOCUMENT opens it as a separate entry in recents.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mContext, "Cannot open " + intent.getDataString(), Toast.LENGTH_LONG).show();
        }
    }

    private void launchApplicationInfo(AppEntry app) {
        Intent intent = new Intent();
        // Television mode selects the TV settings app, since the standard details screen is not
        // used there.
        boolean isTV = ((UiModeManager)mContext.getSystemService(Context.UI_MODE_SERVICE)).getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
        if (isTV) {
            intent.setAction(Intent.ACTION_MAIN);
            intent.setClassName("com.android.tv.settings", "com.android.tv.settings.device.apps.AppManagementActivity");
            intent.addCategory(Intent.CATEGORY_DEFAULT);

            final String EXTRA_PACKAGE_PREFIX = "com.android.tv.settings.device.apps.";
            // The extra key is the prefix plus "PACKAGE_NAME", giving
            // "com.android.tv.settings.device.apps.PACKAGE_NAME".
            final String EXTRA_PACKAGE_NAME = EXTRA_PACKAGE_PREFIX + "PACKAGE_NAME";

            Bundle bundle = new Bundle();
            bundle.putString(EXTRA_PACKAGE_NAME, app.mInfo.packageName);
            intent.putExtras(bundle);
        } else {
            // The standard details action takes the package as a "package:" URI, for example
            // "package:com.example.app".
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The settings screen opens in its own task, stays out of recents, and CLEAR_TOP
            // removes any activities above an existing instance.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setData(Uri.parse("package:" + app.mInfo.packageName));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
        }
        startActivity(intent);
    }
}
