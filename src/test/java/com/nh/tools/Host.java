package com.nh.tools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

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

    public static Fragment shown(MainActivity activity) {
        return activity.getFragmentManager().findFragmentById(android.R.id.tabcontent);
    }

    /** Runs the main thread's tasks that are due within millis. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
