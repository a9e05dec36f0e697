/*
 * Drives the app killer tab end to end, with ShadowMemoryActivityManager answering for the
 * activity manager. Fake apps are installed and a process list with set PSS values is supplied.
 * The test then checks the grid's rows, the memory totals, taps, the options menu and a double
 * tap. Kills are read from sKilled in call order, and Host.idle runs the delayed reloads.
 */
package com.nh.tools.appkiller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;
import com.nh.tools.Host;
import com.nh.tools.MainActivity;
import com.nh.tools.R;
import com.nh.tools.ShadowMemoryActivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMemoryActivityManager.class)
public class AppKillerFragmentTest {
    private GridView mGrid;

    private static void run(String... processes) {
        List<ActivityManager.RunningAppProcessInfo> infos = new ArrayList<>();
        for (int i = 0; i < processes.length; i++) {
            // Process i gets pid 100 + i and a PSS of (10 + i) MB given in kB. For example, the
            // third process gets pid 102 and 12288 kB, shown as 12.0 MB.
            infos.add(new ActivityManager.RunningAppProcessInfo(processes[i], 100 + i, null));
            ShadowMemoryActivityManager.setPss(100 + i, 1024 * (10 + i));
        }
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(infos);
    }

    /**
     * Reads each visible cell's name and memory text into one row, e.g. "Alpha 12.0 MB".
     */
    private List<String> shown() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < mGrid.getChildCount(); i++) {
            View item = mGrid.getChildAt(i);
            rows.add(((TextView) item.findViewById(R.id.app_name)).getText() + " "
                    + ((TextView) item.findViewById(R.id.app_memory_size)).getText());
        }
        return rows;
    }

    private static double megabytes(View root, int id) {
        String text = ((TextView) root.findViewById(id)).getText().toString();
        // A memory text must carry exactly one decimal, like "1234.5 MB".
        assertTrue(text, text.matches("\\d+\\.\\d MB"));
        return Double.parseDouble(text.replace(" MB", ""));
    }

    @Test
    public void listsRunningAppsAndKillsThem() throws Exception {
        Host.install("com.example.user", "Zulu", 0, false);
        Host.install("com.example.system", "Alpha", ApplicationInfo.FLAG_SYSTEM, true);
        Host.install("com.example.persistent", "Bravo", ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_PERSISTENT, true);
        Host.install("com.example.service", "Charlie", ApplicationInfo.FLAG_SYSTEM, false);
        Host.install("com.example.idle", "Delta", 0, true);
        run("com.nh.tools", "com.example.user", "com.example.system", "com.example.persistent", "com.example.service");

        MainActivity activity = Host.startMain();
        AppKillerFragment fragment = (AppKillerFragment) Host.openTab(activity, R.string.function_name_app_killer);
        View root = fragment.getView();
        mGrid = root.findViewById(R.id.apps);
        // Of the five processes only Alpha (system, with a launcher, 12 MB) and Zulu (user, 11 MB)
        // are listed. The tool itself, the persistent Bravo and the launcher-less system Charlie
        // are left out, and Delta is not running.
        assertEquals(Arrays.asList("Alpha 12.0 MB", "Zulu 11.0 MB"), shown());

        String memTotal = Files.readAllLines(Paths.get("/proc/meminfo")).get(0).replaceAll("\\D", "");
        // Used plus free must equal MemTotal in MB to within 0.2, which leaves room for the
        // rounding of each one-decimal figure.
        assertEquals(Long.parseLong(memTotal) / 1024.0,
                megabytes(root, R.id.memory_used) + megabytes(root, R.id.memory_free), 0.2);

        // A tap kills that package, and the list reloads 1.5 s later.
        mGrid.performItemClick(mGrid.getChildAt(1), 1, 1);
        assertEquals(Arrays.asList("com.example.user"), ShadowMemoryActivityManager.sKilled);
        assertEquals("kill com.example.user", ShadowToast.getTextOfLatestToast());
        // The process list is replaced before the reload, so system becomes the only process, at
        // index 0 with 10 MB.
        run("com.example.system");
        Host.idle(1500);
        assertEquals(Arrays.asList("Alpha 10.0 MB"), shown());

        // "Refresh" reloads; "Kill all" and a double tap kill every listed entry.
        activity.openOptionsMenu();
        MenuBuilder menu = (MenuBuilder) shadowOf(activity).getOptionsMenu();
        assertEquals("Kill all", menu.getItem(0).getTitle());
        assertEquals("Refresh", menu.getItem(1).getTitle());
        run("com.example.user", "com.example.system");
        menu.performItemAction(menu.getItem(1), 0);
        Host.idle(0);
        // After Refresh, user is pid 100 with 10 MB and system is pid 101 with 11 MB.
        assertEquals(Arrays.asList("Alpha 11.0 MB", "Zulu 10.0 MB"), shown());

        ShadowMemoryActivityManager.sKilled.clear();
        menu.performItemAction(menu.getItem(0), 0);
        // Kill all kills the listed entries in row order.
        assertEquals(Arrays.asList("com.example.system", "com.example.user"), ShadowMemoryActivityManager.sKilled);

        ShadowMemoryActivityManager.sKilled.clear();
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(ShadowMemoryActivityManager.sKilled.isEmpty());
        // A second touch 300 ms after the first counts as a double tap and kills every listed
        // entry; the first touch alone kills nothing.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(Arrays.asList("com.example.system", "com.example.user"), ShadowMemoryActivityManager.sKilled);

        // A reload still due when the fragment has gone is dropped.
        mGrid.performItemClick(mGrid.getChildAt(0), 0, 0);
        activity.getFragmentManager().beginTransaction().remove(fragment).commitNow();
        // The reload falls due after the fragment is removed; the test only needs it to run
        // without failing.
        Host.idle(1500);
    }
}
