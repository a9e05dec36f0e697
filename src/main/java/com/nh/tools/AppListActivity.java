/*
 * Reads system memory totals from /proc/meminfo and builds lists of apps for display, so it mixes
 * a static memory reader with a set of static nested helpers. AppListLoader runs one of four
 * queries in the background, chosen by the mode passed at construction: running apps, installed
 * packages, installed apps with a main activity, or launcher activities. Each query wraps its
 * results in AppEntry objects, loads their labels, and in three of the four modes sorts them by
 * ALPHA_COMPARATOR. PackageIntentReceiver and InterestingConfigChanges decide when a fresh load is
 * needed. AppListAdapter then shows each entry's icon or logo, its label and, when set, its PSS
 * memory.
 */
package com.nh.tools;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.UiModeManager;
import android.content.AsyncTaskLoader;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Debug;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nh.tools.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * The activity adds nothing beyond Activity's own onCreate; the memory reader and the nested
 * static types can be used without an instance of it.
 */
public class AppListActivity extends Activity {
	/**
	 * Log tag used by meminfo() and by AppEntry.setMemoryInfo.
	 */
	private static final String TAG = "Tools";

	public AppListActivity() {
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }	
	
    // Reads the memory figures from /proc/meminfo
    public static Meminfo meminfo()
    {
    	// Reading /proc touches the disk, so disk reads are allowed here, which lets the method be
    	// called on a thread whose StrictMode policy forbids them. The previous policy is returned
    	// by this call and put back in the finally block, even when reading fails.
    	StrictMode.ThreadPolicy savedPolicy = StrictMode.allowThreadDiskReads();
    	// Every field starts at -1, so a key that never appears in the file stays -1 in the
    	// result.
    	Meminfo meminfo = new Meminfo();
    	// These string copies exist only for the log line; a key that was not found prints as
    	// "null".
    	String memtotal = null, memfree = null, buffers = null, cached = null, shmem = null;
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/meminfo")));
			String line = br.readLine();
			while (line != null)
			{
				// Matching is by substring, so the branch order matters: the SwapCached test must
				// come before the Cached test, or the SwapCached value would overwrite cached.
				if (-1 != line.indexOf(MEMTOTAL)) {
					memtotal = extractMeminfoValue(line);
					// Values stay in the kB units the file uses, e.g. "MemTotal:   3969540 kB"
					// becomes 3969540. If a key appears more than once, the last line wins.
					meminfo.memtotal = Long.valueOf(memtotal);
				} else if (-1 != line.indexOf(MEMFREE)) {
					memfree = extractMeminfoValue(line);
					meminfo.memfree = Long.valueOf(memfree);
				} else if (-1 != line.indexOf(BUFFERS)) {
					buffers = extractMeminfoValue(line);
					meminfo.buffers = Long.valueOf(buffers);
				} else if (-1 != line.indexOf(SWAPCACHED)) {
					// "SwapCached" also contains "Cached"; skip it
				} else if (-1 != line.indexOf(CACHED)) {
					cached = extractMeminfoValue(line);
					meminfo.cached = Long.valueOf(cached);
				} else if (line.startsWith(SHMEM + ":")) {
					shmem = extractMeminfoValue(line);				
					meminfo.shmem = Long.valueOf(shmem);
				}
				// The loop ends when readLine returns null at the end of the file.
				line = br.readLine();
			}
			br.close();
			// One summary line with the raw strings, e.g. "[MemTotal: 3969540][MemFree: ...]...".
			String logString = String.format("[%s: %s][%s: %s][%s: %s][%s: %s][%s: %s]",
					MEMTOTAL, memtotal,
					MEMFREE, memfree,
					BUFFERS, buffers,
					CACHED, cached,
					SHMEM, shmem);
			
			Log.i(TAG, logString);
		} catch (FileNotFoundException e) {
			// Open and read failures are only printed. The returned Meminfo keeps whatever fields
			// were parsed before the failure, and the rest stay -1.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			StrictMode.setThreadPolicy(savedPolicy);
		}
    	return meminfo;
    }
  
    /**
     * Key names looked for in each /proc/meminfo line.
     */
    private static final String MEMTOTAL = "MemTotal";
    private static final String MEMFREE = "MemFree";
    private static final String BUFFERS = "Buffers";
    /**
     * Only used to exclude lines; its value is never stored.
     */
    private static final String SWAPCACHED = "SwapCached";
    private static final String CACHED = "Cached";
    private static final String SHMEM = "Shmem";
    
    private static String extractMeminfoValue(String meminfo)
    {
    	// Removes every space and the "kB" unit, then takes the text after the first colon.
    	// Example: "Buffers:   12345 kB" becomes "Buffers:12345", which gives "12345".
    	return meminfo.replace(" ", "").replace("kB", "").split(":")[1];
    }
    
  	
    /**
     * Memory figures in kB as read from /proc/meminfo, where -1 means the key was not found.
     */
    public static class Meminfo
    {
    	public long memtotal;
    	public long memfree;
    	public long buffers;
    	public long cached;
    	public long shmem;
    	
    	public Meminfo()
    	{
    		memtotal = -1;
    		memfree = -1;
    		buffers = -1;
    		cached = -1;
    		shmem = -1;
    	}
    	
    	public long getTotal()
    	{
    		return memtotal;
    	}
    	
    	public long getFree()
    	{
    		// Buffers and page cache count as free here. Example: memfree 1000000 + buffers 100000
    		// + cached 900000 = 2000000. A missing field adds -1 to the sum.
    		return memfree + buffers + cached;
    	}
    	
    	public long getUsed()
    	{
    		// Total minus the free sum above; with total 4000000 and the example from getFree,
    		// this gives 2000000.
    		return getTotal() - getFree();
    	}
    }

    // =============================================================================
    public static class AppListLoader extends AsyncTaskLoader<List<AppEntry>> {
        // We hold a reference to the Loader's data here.
        private List<AppEntry> mApps;
        /**
         * Created on the first onStartLoading and unregistered and cleared in onReset.
         */
        private PackageIntentReceiver mPackageObserver;
        /**
         * Keeps the last seen configuration across starts so that only relevant changes force a
         * reload.
         */
        private final InterestingConfigChanges mLastConfig = new InterestingConfigChanges();
        /**
         * Also read directly by AppEntry to load icons, logos and banners.
         */
        private final PackageManager mPm;
        public static final int APP_LIST_LOADER_MODE_RUNNING_APPS		= 0;
        public static final int APP_LIST_LOADER_MODE_INSTALLED_APPS		= 1;
        public static final int APP_LIST_LOADER_MODE_INSTALLED_APPS_WITH_LOGO		
        																= 2;
        public static final int APP_LIST_LOADER_MODE_LAUNCHER_ACTIVITIES= 3;
        /**
         * Fixed for the loader's lifetime; it selects the query in loadInBackground.
         */
        private int mMode = -1;
        public AppListLoader(Context context, int mode) {
            super(context);
            mMode = mode;
            // Retrieve the package manager for later use
            mPm = getContext().getPackageManager();
        }

        @Override 
        public List<AppEntry> loadInBackground() {
        	// A mode outside 0..3 gives null, which deliverResult passes on and
        	// AppListAdapter.setData treats as an empty list.
        	List<AppEntry> entries = 
        		( mMode == APP_LIST_LOADER_MODE_RUNNING_APPS )
        		? loadRunningApps()
        		: ( mMode == APP_LIST_LOADER_MODE_INSTALLED_APPS )
        		? loadInstalledApps()
        		: ( mMode == APP_LIST_LOADER_MODE_INSTALLED_APPS_WITH_LOGO )
        		? loadInstalledAppsWithLogo()
        		: ( mMode == APP_LIST_LOADER_MODE_LAUNCHER_ACTIVITIES )
        		? loadLaunchers()
        		: null;
        	
        	return entries;
        }
        
        /**
         * Lists every package the flag exposes, including ones whose data was kept after
         * uninstall. Entries carry PackageInfo but no ActivityInfo, and the list is left unsorted,
         * in package manager order.
         */
        private List<AppEntry> loadInstalledApps() {
            Context context = getContext();
        	final List<PackageInfo> installedPkgs
        		= mPm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);        
            
            // Create corresponding array of entries and load their labels.
            List<AppEntry> entries = new ArrayList<AppEntry>();
            for (PackageInfo pkg : installedPkgs) {
            	AppEntry entry = new AppEntry(this, pkg.applicationInfo, pkg, null);
            	entry.loadLabel(context);
            	entries.add(entry);
            }
        	return entries;
        }
        
        private List<AppEntry> loadInstalledAppsWithLogo() {
        	final UiModeManager uiModeManager = (UiModeManager) getContext().getSystemService(Context.UI_MODE_SERVICE);
    		// On a TV, only activities that declare the leanback launcher category count.
    		// Otherwise the intent has no category, so any ACTION_MAIN activity counts.
    		final boolean isTV = uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    	        	
            final PackageManager packageManager = getContext().getPackageManager();
            final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            if (isTV) {
                mainIntent.addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER);
            }
            final List<PackageInfo> installedPkgs
            	= mPm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);        
            final List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(mainIntent, 0);
            
            // Create corresponding array of entries and load their labels.
            final List<AppEntry> entries = new ArrayList<AppEntry>();
        	final Context context = getContext();
        	final List<ApplicationInfo> installedApps = mPm.getInstalledApplications(
        		PackageManager.GET_DISABLED_COMPONENTS |
    			PackageManager.GET_UNINSTALLED_PACKAGES
        	);
        	
        	
        	// Keyed by package name; when a package has several matching activities, the last one
        	// in query order is kept.
        	final HashMap<String, ActivityInfo> resolveInfoMap = new HashMap<String, ActivityInfo>();
        	for (ResolveInfo resolveInfo : resolveInfoList)
        		resolveInfoMap.put(
                        resolveInfo.activityInfo.packageName,
                        resolveInfo.activityInfo);
        	
        	for (ApplicationInfo appInfo : installedApps)
        	{
        		// Apps with no matching main activity are skipped, so every entry here has a
        		// non-null ActivityInfo for getLogo.
        		if (!resolveInfoMap.containsKey(appInfo.packageName))
        			continue;
        		
        		// Linear scan for the PackageInfo of the same package, so the work grows with apps
        		// times packages.
        		for (PackageInfo pkg : installedPkgs)
        		{
        			if (pkg.packageName.equals(appInfo.packageName))
        			{
                        final AppEntry entry = new AppEntry(
                        		this,
                        		appInfo,
                        		pkg,
                        		resolveInfoMap.get(appInfo.packageName));
                        entry.loadLabel(context);
                        entries.add(entry);
        			}
        		}
        	}
        	
            // Sort the list.
            Collections.sort(entries, ALPHA_COMPARATOR);

            return entries;        	
        }
        
        /**
         * Same filtering as loadInstalledAppsWithLogo, but always by the launcher category and
         * without a PackageInfo lookup, so getPackageInfo returns null for these entries.
         */
        private List<AppEntry> loadLaunchers() {
        	final PackageManager packageManager = getContext().getPackageManager();
            final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
                mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            
            final List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(mainIntent, 0);
            
            // Create corresponding array of entries and load their labels.
            final List<AppEntry> entries = new ArrayList<AppEntry>();
        	final Context context = getContext();
        	final List<ApplicationInfo> installedApps = mPm.getInstalledApplications(
        			PackageManager.GET_DISABLED_COMPONENTS |
        			PackageManager.GET_UNINSTALLED_PACKAGES);
        	
        	
        	final HashMap<String, ActivityInfo> resolveInfoMap = new HashMap<String, ActivityInfo>();
        	for (ResolveInfo resolveInfo : resolveInfoList)
        		resolveInfoMap.put(
                        resolveInfo.activityInfo.packageName,
                        resolveInfo.activityInfo);
        	
        	for (ApplicationInfo appInfo : installedApps)
        	{
        		if (!resolveInfoMap.containsKey(appInfo.packageName))
                        continue;
        		
                final AppEntry entry = new AppEntry(
                		this,
                		appInfo,
                		null,
                		resolveInfoMap.get(appInfo.packageName));
                entry.loadLabel(context);
                entries.add(entry);
        	}
        	
            // Sort the list.
            Collections.sort(entries, ALPHA_COMPARATOR);

            return entries;        	
        }        
        
        /**
         * Lists installed apps that currently have a running process, each with that process's
         * memory figures.
         */
        private List<AppEntry> loadRunningApps() {
            Intent launcherIntent = new Intent(Intent.ACTION_MAIN);
            launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            final List<ResolveInfo> resolveInfoList = mPm.
                queryIntentActivities(launcherIntent, 0);
            
            final ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
            
        	final Context context = getContext();
        	final List<ApplicationInfo> installedApps = mPm.getInstalledApplications(
        			PackageManager.GET_DISABLED_COMPONENTS |
        			PackageManager.GET_UNINSTALLED_PACKAGES);
        	
        	final List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
        	
        	// Create corresponding array of entries and load their labels.
        	final List<AppEntry> entries = new ArrayList<AppEntry>();

        	// Packages that have a launcher activity; contains() on this list is a linear search.
        	List<String> resolveActivityNameList = new ArrayList<String>();
        	for (ResolveInfo resolveInfo : resolveInfoList)
        		resolveActivityNameList.add(resolveInfo.activityInfo.packageName);
        	
        	for (ApplicationInfo appInfo : installedApps)
        	{
        		for (ActivityManager.RunningAppProcessInfo runningProcess : runningProcesses)
        		{
        			// Matching is by process name, so an app is listed once per running process
        			// whose name equals its ApplicationInfo.processName.
        			if (runningProcess.processName.equals(appInfo.processName))
        			{
        				// skip self and persistent system apps
        				boolean bAdd = false;
        				// Compares the process name with this app's own package name, which leaves
        				// this tool out of its own list.
        				if (!appInfo.processName.equals(context.getApplicationInfo().packageName))
        				{
        					// Non-system apps are always added. A system app is added only when it
        					// has a launcher activity and lacks FLAG_PERSISTENT. For example, a
        					// persistent system service is skipped, while a system app with a
        					// launcher icon is kept.
        					if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM)
                                bAdd = true;
        					else
        					{
        						if ( resolveActivityNameList.contains(appInfo.packageName) &&
        							 (appInfo.flags & ApplicationInfo.FLAG_PERSISTENT) != ApplicationInfo.FLAG_PERSISTENT)
                                bAdd = true;
        					}
        				}
        				
        				if ( bAdd)
        				{
		                    final AppEntry entry = new AppEntry(
		                        this,
		                        appInfo,
		                        null,
		                        null);
		                    entry.loadLabel(context);
		                    // One pid is passed, so the returned array has one element.
		                    entry.setMemoryInfo((am.getProcessMemoryInfo(new int[]{runningProcess.pid}))[0]);
		                    entries.add(entry);
        				}
        			}
        		}
        	}
            // Sort the list.
            Collections.sort(entries, ALPHA_COMPARATOR);

            return entries;

        }
        
        
        /**
         * Called when there is new data to deliver to the client.  The
         * super class will take care of delivering it; the implementation
         * here just adds a little more logic.
         */
        @Override public void deliverResult(List<AppEntry> apps) {
            if (isReset()) {
                // An async query came in while the loader is stopped.  We
                // don't need the result.
                if (apps != null) {
                    onReleaseResources(apps);
                }
            }
            List<AppEntry> oldApps = apps;
            // Caches the latest result so onStartLoading can hand it out again without reloading.
            mApps = apps;

            // While stopped, the result is only cached and is delivered on the next start.
            if (isStarted()) {
                // If the Loader is currently started, we can immediately
                // deliver its results.
                super.deliverResult(apps);
            }

            if (oldApps != null) {
                onReleaseResources(oldApps);
            }
        }

        /**
         * Handles a request to start the Loader.
         */
        @Override public void onStartLoading() {
            // Hands back the cached list at once; a reload may still follow below.
            if (mApps != null) {
                // If we currently have a result available, deliver it
                // immediately.
                deliverResult(mApps);
            }

            // Start watching for changes in the app data.
            if (mPackageObserver == null) {
                // The receiver registers itself with the context in its constructor.
                mPackageObserver = new PackageIntentReceiver(this);
            }

            // Has something interesting in the configuration changed since we
            // last built the app list?
            boolean configChange = mLastConfig.applyNewConfig(getContext().getResources());

            // The content-changed flag is set through onContentChanged by PackageIntentReceiver.
            // On the first start, mApps is null and applyNewConfig also reports a change, so a
            // load always runs.
            if (takeContentChanged() || mApps == null || configChange) {
                // If the data has changed since the last time it was loaded
                // or is not currently available, start a load.
                forceLoad();
            }
        }

        /**
         * Handles a request to stop the Loader.
         */
        @Override public void onStopLoading() {
            // Attempt to cancel the current load task if possible.
            cancelLoad();
        }

        /**
         * Handles a request to cancel a load.
         */
        @Override public void onCanceled(List<AppEntry> apps) {
            // The list from a cancelled load is never delivered, so it is released here.
            super.onCanceled(apps);

            // At this point we can release the resources associated with 'apps'
            // if needed.
            onReleaseResources(apps);
        }

        /**
         * Handles a request to completely reset the Loader.
         */
        @Override public void onReset() {
            // Order matters: the load is stopped before the cached list is dropped and the
            // receiver is removed.
            super.onReset();

            // Ensure the loader is stopped
            onStopLoading();

            // At this point we can release the resources associated with 'apps'
            // if needed.
            if (mApps != null) {
                onReleaseResources(mApps);
                mApps = null;
            }

            // Stop monitoring for changes.
            if (mPackageObserver != null) {
                // One call removes both filters that PackageIntentReceiver registered for this
                // receiver.
                getContext().unregisterReceiver(mPackageObserver);
                // Cleared so the next onStartLoading creates and registers a new receiver.
                mPackageObserver = null;
            }
        }

        /**
         * Helper function to take care of releasing resources associated
         * with an actively loaded data set.
         */
        protected void onReleaseResources(List<AppEntry> apps) {
            // For a simple List<> there is nothing to do.  For something
            // like a Cursor, we would close it here.
        }
    }

    // =============================================================================
    public static class AppEntry {
        /**
         * Wraps one app for display. The label, icon and logo are loaded on demand and cached, and
         * mMounted records whether the APK file existed at the last check. info must be non-null
         * because its sourceDir is read at once; pkgInfo and actInfo may be null depending on the
         * loader mode.
         */
        public AppEntry(AppListLoader loader, ApplicationInfo info
        		, PackageInfo pkgInfo, ActivityInfo actInfo) {
            mLoader = loader;
            mInfo = info;
            mPkgInfo = pkgInfo;
            mApkFile = new File(info.sourceDir);
            mActivityInfo = actInfo;
        }

        public ActivityInfo getActivityInfo()
        {
        	return mActivityInfo;
        }
        
        public ApplicationInfo getApplicationInfo() {
        	return mInfo;
        }

        public PackageInfo getPackageInfo() {
        	return mPkgInfo;
        }
        
        public String getLabel() {
            return mLabel;
        }

        /**
         * Returns the cached icon while the APK is known to be present. If the APK was missing at
         * the last check, the icon is reloaded once the file exists again. Otherwise the platform
         * default icon is returned.
         */
        public Drawable getIcon() {
            if (mIcon == null) {
                if (mApkFile.exists()) {
                    mIcon = mInfo.loadIcon(mLoader.mPm);
                    return mIcon;
                } else {
                    mMounted = false;
                }
            } else if (!mMounted) {
                // If the app wasn't mounted but is now mounted, reload
                // its icon.
                if (mApkFile.exists()) {
                    mMounted = true;
                    mIcon = mInfo.loadIcon(mLoader.mPm);
                    return mIcon;
                }
            } else {
                return mIcon;
            }

            // Fallback used whenever the APK file is missing.
            return mLoader.getContext().getResources().getDrawable(
            		android.R.drawable.sym_def_app_icon);
        }

        /**
         * The first load reads the banner, then the logo, from the entry's ActivityInfo, so it
         * needs an entry built with one (the logo or launcher modes). The reload path reads from
         * the ApplicationInfo instead. Returns null when the APK is missing, and AppListAdapter
         * then shows the icon.
         */
        public Drawable getLogo() {
            if (mLogo == null) {
                if (mApkFile.exists()) {
                    mLogo = mActivityInfo.loadBanner(mLoader.mPm);
        			if (mLogo == null)
        			{
                        mLogo = mActivityInfo.loadLogo(mLoader.mPm);
        			}
                    return mLogo;
                } else {
                    mMounted = false;
                }
            } else if (!mMounted) {
                // If the app wasn't mounted but is now mounted, reload
                // its logo.
                if (mApkFile.exists()) {
                    mMounted = true;
                    mLogo = mInfo.loadBanner(mLoader.mPm);
        			if (mLogo == null)
        			{
                        mLogo = mInfo.loadLogo(mLoader.mPm);
        			}
                    return mLogo;
                }
            } else {
                return mLogo;
            }
            return null;
        }

        @Override public String toString() {
            return mLabel;
        }

        public void loadLabel(Context context) {
            // The label is reloaded when there is none yet or when the APK was missing last time,
            // so a remounted app gets its real label back.
            if (mLabel == null || !mMounted) {
                if (!mApkFile.exists()) {
                    mMounted = false;
                    // Without the APK, the package name stands in as the label.
                    mLabel = mInfo.packageName;
                } else {
                    mMounted = true;
                    CharSequence label = mInfo.loadLabel(context.getPackageManager());
                    mLabel = label != null ? label.toString() : mInfo.packageName;
                }
            }
        }
        
        public void setMemoryInfo(Debug.MemoryInfo memInfo)
        {
        	// getTotalPss is in kB; AppListAdapter divides it by 1024 to show MB.
        	Log.v(TAG, "setMemoryInfo: name=" + mLabel + " memoryInfo.getTotalPss()=" + memInfo.getTotalPss());
        	mMemoryInfo = memInfo;
        }
        
        public Debug.MemoryInfo getMemoryInfo()
        {
        	return mMemoryInfo;
        }
        
        private final AppListLoader mLoader;
        public final ApplicationInfo mInfo;
        public final PackageInfo mPkgInfo;
        private final File mApkFile;
        private final ActivityInfo mActivityInfo;
        
        /**
         * Set by loadLabel, which every loader calls before adding an entry, so sorted lists never
         * hold a null label.
         */
        private String mLabel;
        private Drawable mIcon;
        private Drawable mLogo;
        private Debug.MemoryInfo mMemoryInfo;
        /**
         * Starts false and is set by loadLabel, getIcon and getLogo after each file check.
         */
        private boolean mMounted;
    }

    // =============================================================================
    /**
     * Helper for determining if the configuration has changed in an interesting
     * way so we need to rebuild the app list.
     */
    public static class InterestingConfigChanges {
        /**
         * Starts as an empty Configuration; updateFrom copies the new values into it and returns a
         * bitmask of the fields that changed.
         */
        final Configuration mLastConfiguration = new Configuration();
        private int mLastDensity;

        public boolean applyNewConfig(Resources res) {
            int configChanges = mLastConfiguration.updateFrom(res.getConfiguration());
            // mLastDensity starts at 0, so the first call always reports a change.
            boolean densityChanged = mLastDensity != res.getDisplayMetrics().densityDpi;
            // Only locale, UI mode, screen layout or density changes trigger a rebuild; for
            // example, a change to font scale alone returns false.
            if (densityChanged || (configChanges&(ActivityInfo.CONFIG_LOCALE
                    |ActivityInfo.CONFIG_UI_MODE|ActivityInfo.CONFIG_SCREEN_LAYOUT)) != 0) {
                // Density is stored only when returning true, while the configuration itself was
                // already updated by updateFrom above.
                mLastDensity = res.getDisplayMetrics().densityDpi;
                return true;
            }
            return false;
        }
    }

    // =============================================================================
    /**
     * Helper class to look for interesting changes to the installed apps
     * so that the loader can be updated.
     */
    public static class PackageIntentReceiver extends BroadcastReceiver {
        private final AppListLoader mLoader;

        /**
         * Registers itself at construction and stays registered until AppListLoader.onReset
         * unregisters it.
         */
        public PackageIntentReceiver(AppListLoader loader) {
            mLoader = loader;
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
            // Package broadcasts carry a package: URI, so this filter needs the data scheme to
            // match them.
            filter.addDataScheme("package");
            mLoader.getContext().registerReceiver(this, filter);
            // Register for events related to sdcard installation.
            IntentFilter sdFilter = new IntentFilter();
            sdFilter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
            sdFilter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
            mLoader.getContext().registerReceiver(this, sdFilter);
        }

        /**
         * Loader.onContentChanged forces a load if the loader is started, or else sets the flag
         * that onStartLoading reads through takeContentChanged.
         */
        @Override public void onReceive(Context context, Intent intent) {
            // Tell the loader about the change.
            mLoader.onContentChanged();
        }
    }

    // =============================================================================
    public static class AppListAdapter extends ArrayAdapter<AppEntry> {
        private final LayoutInflater mInflater;
        /**
         * Set once at construction; when false, getLogo is never called, which matters for entries
         * built without an ActivityInfo.
         */
        private boolean mShowLogo = false;
        public AppListAdapter(Context context, boolean isShowLogo) {
            // The layout given here is not used by getView, which inflates its own row layouts.
            super(context, R.layout.grid_app_list);
            mInflater = (LayoutInflater)context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            mShowLogo = isShowLogo;
        }

        /**
         * Replaces all items; null leaves the adapter empty.
         */
        public void setData(List<AppEntry> data) {
            clear();
            if (data != null) {
                addAll(data);
            }
        }

        @Override public View getView(int position, View convertView, ViewGroup parent) {
            // When convertView is not null, we can reuse it directly, there is no need
            // to re-inflate it. We only inflate a new View when the convertView supplied
            // by ListView is null.
        	AppEntry appItem = getItem(position);
        	Debug.MemoryInfo memoryInfo= appItem.getMemoryInfo();
        	View pRet = convertView;
            // The layout is chosen only for a new row. A recycled row keeps whichever layout it
            // had, so both layouts must contain views with the ids icon, app_name and
            // app_memory_size.
            if ( pRet == null ) {
            	// Short-circuit evaluation means getLogo runs only when logos are enabled.
            	if ((mShowLogo) && (appItem.getLogo() != null)) {
            		pRet = mInflater.inflate(R.layout.item_logo_text, parent, false);
            	} else {
            		pRet = mInflater.inflate(R.layout.item_icon_text, parent, false);
            	}
            } 
            
            if ((mShowLogo) && (appItem.getLogo() != null))
            	((ImageView)(pRet.findViewById(R.id.icon))).setImageDrawable(appItem.getLogo());
            else
            	((ImageView)(pRet.findViewById(R.id.icon))).setImageDrawable(appItem.getIcon());
            ((TextView)(pRet.findViewById(R.id.app_name))).setText(appItem.getLabel());
            if (memoryInfo != null)
            {
            	// PSS is in kB; for example, 51200 / 1024f gives "50.0 MB".
            	String strMemInfo = String.format("%.1f MB", appItem.getMemoryInfo().getTotalPss() / 1024f);
            	((TextView)(pRet.findViewById(R.id.app_memory_size))).setText(strMemInfo);
            }
            else
                ((TextView)(pRet.findViewById(R.id.app_memory_size))).setVisibility(View.INVISIBLE);
            // The row view's id is replaced by its position in the list.
            pRet.setId(position);
            
            return pRet;
        }
    }    
    
    /**
     * Compares labels with a Collator for the default locale, so the order follows that locale's
     * rules rather than raw character codes.
     */
    public static final Comparator<AppEntry> ALPHA_COMPARATOR = new Comparator<AppEntry>() {
        private final Collator sCollator = Collator.getInstance();
        @Override
        public int compare(AppEntry object1, AppEntry object2) {
            return sCollator.compare(object1.getLabel(), object2.getLabel());
        }
    };    
}
