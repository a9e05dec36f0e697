package com.nh.tools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/**
 * Test helpers: starts MainActivity as Android does and works its tabs as a user would. The app's
 * loaders run at once on the main thread, so their results are there when a tab shows.
 */
public final class Host {

    public static MainActivity startMain() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Clicks the tab with that title and returns the fragment that it shows. */
    public static Fragment openTab(MainActivity activity, int titleId) {
        TabWidget tabs = ((TabHost) activity.findViewById(android.R.id.tabhost)).getTabWidget();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TextView title = tabs.getChildTabViewAt(i).findViewById(android.R.id.title);
            if (title.getText().toString().equals(activity.getString(titleId))) {
                tabs.getChildTabViewAt(i).performClick();
                idle(0);
                return shown(activity);
            }
        }
        throw new AssertionError("no tab " + activity.getString(titleId));
    }

    /** Taps the app with that label in a grid of apps. */
    public static void tap(GridView grid, String label) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (grid.getAdapter().getItem(i).toString().equals(label)) {
                grid.performItemClick(grid.getChildAt(i), i, i);
                return;
            }
        }
        throw new AssertionError("no app " + label);
    }

    public static Fragment shown(MainActivity activity) {
        return activity.getFragmentManager().findFragmentById(android.R.id.tabcontent);
    }

    /** Runs the main thread's tasks that are due within millis. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Installs an app with a bitmap icon, an APK file that holds its package name, its process
     * named after its package, and with a launcher activity when asked.
     */
    public static ApplicationInfo install(String packageName, String label, int flags, boolean launcher)
            throws Exception {
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = packageName;
        app.processName = packageName;
        app.nonLocalizedLabel = label;
        app.flags = flags;
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), packageName + ".apk");
        Files.write(apk.toPath(), packageName.getBytes());
        app.sourceDir = apk.getPath();
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = packageName;
        pkg.applicationInfo = app;
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(pkg);
        pm.setUnbadgedApplicationIcon(packageName, new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(),
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        if (launcher) {
            ComponentName main = new ComponentName(packageName, packageName + ".Main");
            pm.addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(main, filter);
        }
        return pkg.applicationInfo;
    }
}
