/*
 * Shows running apps in a grid, with a bar of used versus free memory, and kills their background
 * processes. An AppListLoader in running-apps mode feeds the AppListAdapter, and each finished
 * load redraws the memory bar and swaps the adapter data. Tapping a grid item, the "Kill all" menu
 * item or a double tap on the root view calls killProcess. That method asks ActivityManager to
 * kill the package and posts a delayed forceLoad on the loader in mLoaderId, so the list refreshes
 * through the same loader callbacks.
 */
package com.nh.tools.appkiller;

import android.app.ActivityManager;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.nh.tools.AppListActivity;
import com.nh.tools.AppListActivity.AppEntry;
import com.nh.tools.AppListActivity.AppListAdapter;
import com.nh.tools.AppListActivity.AppListLoader;
import com.nh.tools.AppListActivity.Meminfo;
import com.nh.tools.R;
import com.nh.tools.util.Log;
import com.nh.tools.util.Utilities;

import java.util.List;

public class AppKillerFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<AppEntry>>, OnItemClickListener,
		OnTouchListener {

	private static final String TAG = "Tools";

	private Context mContext;
	private GridView mGridView;
	private AppListAdapter mAdapter;
	/**
	 * Set in onCreateLoader and -1 until the first loader is made; the refresh paths read it to
	 * find that loader again.
	 */
	private int mLoaderId = -1;

	/**
	 * Time of the last touch not yet paired into a double tap, or -1 after one has fired.
	 */
	private long mPreviousEventTime = -1;
	private static long DOUBLE_TAP_THRESHOLD_DELTA_MILLIS = 500;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity().getApplicationContext();
		setHasOptionsMenu(true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// If a loader was already made, it is reloaded instead of creating another; otherwise
		// initLoader with id 0 leads to onCreateLoader, which records that id.
		if (mLoaderId != -1 && getLoaderManager().getLoader(mLoaderId) != null) {
			getLoaderManager().getLoader(mLoaderId).forceLoad();
		} else {
			getLoaderManager().initLoader(0, null, this);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mAdapter = new AppListAdapter(getActivity(), false);

		View v = inflater.inflate(R.layout.grid_app_list, null, false);
		mGridView = (GridView) v.findViewById(R.id.apps);
		mGridView.setOnItemClickListener(this);
		mGridView.setAdapter(mAdapter);

		v.setOnTouchListener(this);
		// The grid starts unfocusable; onLoadFinished turns focus back on after
		// Utilities.Constants.DELAY_FOCUS_SWITCH_MILLS.
		mGridView.setFocusable(false);

		return v;
	}

	@Override
	public Loader<List<AppEntry>> onCreateLoader(int id, Bundle args) {
		mLoaderId = id;
		return new AppListLoader(getActivity(), AppListLoader.APP_LIST_LOADER_MODE_RUNNING_APPS);
	}

	@Override
	public void onLoadFinished(Loader<List<AppEntry>> loader, List<AppEntry> data) {
		// The memory bar is rebuilt from fresh meminfo on every load, including the reloads posted
		// after each kill.
		createMemoryUsage();
		mAdapter.setData(data);
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mGridView.setFocusable(true);
			}
		}, Utilities.Constants.DELAY_FOCUS_SWITCH_MILLS);
	}

	@Override
	public void onLoaderReset(Loader<List<AppEntry>> loader) {
		// Empties the grid once the loader's data is no longer valid.
		mAdapter.setData(null);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		MenuItem menuKillAll = menu.add("Kill all");
		menuKillAll.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				killAllProcesses(mContext);
				return true;
			}
		});
		menuKillAll.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

		MenuItem menuRefresh = menu.add("Refresh");
		menuRefresh.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// Forces a fresh load of the running-app list through the loader recorded in
				// mLoaderId.
				getLoaderManager().getLoader(mLoaderId).forceLoad();
				return true;
			}
		});
		menuRefresh.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Kills only the tapped app's package; the grid changes when the delayed reload posted by
		// killProcess runs.
		killProcess(v.getContext(), mAdapter.getItem(position).mInfo.packageName);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean handled = false;

		final long eventTime = event.getEventTime();
		// Any two touch events on the root view at most 500 ms apart count as a double tap: a
		// previous event at 1000 and this one at 1400 give 400, so all listed apps are killed.
		// Resetting to -1 makes a third quick touch start a new pair instead of firing again.
		if (DOUBLE_TAP_THRESHOLD_DELTA_MILLIS >= (eventTime - mPreviousEventTime)) {
			Log.v("AppKillerFragment#onTouch: DOUBLE TAPPED, killAllApps (" + (eventTime - mPreviousEventTime) + ")");
			killAllProcesses(v.getContext());
			mPreviousEventTime = -1;
			handled = true;
		} else {
			mPreviousEventTime = eventTime;
		}

		return handled;
	}

	private void createMemoryUsage() {
		Log.v("AppKillerFragment#createMemoryUsage");
		final Meminfo meminfo = AppListActivity.meminfo();

		final View v = getView();
		final int width = v.getWidth();
		final TextView textMemoryUsed = (TextView) v.findViewById(R.id.memory_used);
		final TextView textMemoryFree = (TextView) v.findViewById(R.id.memory_free);

		long memused = meminfo.getUsed();
		long memfree = meminfo.getFree();
		long memtotal = meminfo.getTotal();
		// Splits the view width between the two labels in proportion to memory. For example, width
		// 1000, used 3000 and total 4000 give 1000*3000/4000 = 750 for used and 250 for free. The
		// product is a long, and a total of 0 throws ArithmeticException.
		int widthUsed = (int) (width * memused / memtotal);
		int widthFree = width - widthUsed;

		Log.v(TAG, String.format("memused=%d memfree=%d memtotal=%d width=%d widthUsed=%d widthFree=%d", memused, memfree,
				memtotal, width, widthUsed, widthFree));

		// Divides by 1024 and prints one decimal with an MB suffix, so 2048 becomes "2.0 MB".
		textMemoryUsed.setText(String.format("%.1f MB", memused / 1024f));
		textMemoryUsed.setWidth(widthUsed);
		textMemoryUsed.setBackgroundColor(0xFF3676E0);

		textMemoryFree.setText(String.format("%.1f MB", memfree / 1024f));
		textMemoryFree.setWidth(widthFree);
		textMemoryFree.setBackgroundColor(0xFF689F38);
	}

	private void killProcess(Context context, String packageName) {
		Log.v(TAG, "kill: " + packageName);
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		Toast.makeText(context, String.format("kill %s", packageName), Toast.LENGTH_SHORT).show();
		am.killBackgroundProcesses(packageName);

		// Reload 1.5 s after the kill request so killed entries drop out of the list. Each call
		// posts its own reload, which is dropped if the fragment has left its activity by then.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (getActivity() != null)
					getLoaderManager().getLoader(mLoaderId).forceLoad();
			}
		}, 1500);
	}

	/**
	 * Walks the entries shown now. Each killProcess call shows its own toast and posts its own
	 * reload, so n entries give n toasts and n reloads.
	 */
	private void killAllProcesses(Context context) {
		int count = mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			killProcess(context, mAdapter.getItem(i).getApplicationInfo().packageName);
		}
	}
}
