/*
 * Robolectric tests of AppListActivity's helpers. meminfo is checked against the host's own
 * /proc/meminfo, and AppListLoader is run directly over fake installed packages in each of its
 * modes. The second test installs apps through Host, adds a leanback launcher activity by hand,
 * and compares the labels each mode returns.
 */
package com.nh.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.UiModeManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;

import com.nh.tools.AppListActivity.AppEntry;
import com.nh.tools.AppListActivity.AppListLoader;
import com.nh.tools.AppListActivity.Meminfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppListActivityTest {

    @Test
    public void meminfoTakesCachedNotSwapCachedAndCountsBuffersAndCacheAsFree() throws Exception {
        Meminfo meminfo = AppListActivity.meminfo();
        Map<String, Long> proc = new HashMap<>();
        for (String line : Files.readAllLines(Paths.get("/proc/meminfo"))) {
            // The key is the text before the colon and the value is every digit left in the line.
            // For example, "MemTotal:   16318724 kB" maps MemTotal to 16318724.
            proc.put(line.split(":")[0], Long.valueOf(line.replaceAll("\\D", "")));
        }
        assertEquals((long) proc.get("MemTotal"), meminfo.getTotal());
        // Cached must lie nearer the Cached line than the SwapCached line. Nearness is used rather
        // than equality because the file is read again after meminfo(), and the figures can change
        // in between.
        assertTrue(Math.abs(meminfo.cached - proc.get("Cached")) < Math.abs(meminfo.cached - proc.get("SwapCached")));
        // Free counts MemFree plus Buffers plus Cached, and used is total minus that free figure.
        assertEquals(meminfo.memfree + meminfo.buffers + meminfo.cached, meminfo.getFree());
        assertEquals(meminfo.getTotal() - meminfo.getFree(), meminfo.getUsed());
    }

    private static List<String> load(int mode) {
        List<String> labels = new ArrayList<>();
        // loadInBackground is called directly on the test thread, so the list is complete when it
        // returns.
        for (AppEntry entry : new AppListLoader(RuntimeEnvironment.getApplication(), mode).loadInBackground()) {
            assertNotNull(entry.getPackageInfo());
            labels.add(entry.getLabel());
        }
        return labels;
    }

    @Test
    public void installedModeKeepsEveryAppAndLogoModeThoseWithAMainActivity() throws Exception {
        Host.install("com.example.plain", "Plain", 0, false);
        Host.install("com.example.phone", "Phone", 0, true);
        Host.install("com.example.tv", "Tv", 0, false);
        ComponentName tv = new ComponentName("com.example.tv", "com.example.tv.Main");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(tv);
        IntentFilter leanback = new IntentFilter(Intent.ACTION_MAIN);
        leanback.addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(tv, leanback);

        List<String> installed = load(AppListLoader.APP_LIST_LOADER_MODE_INSTALLED_APPS);
        assertTrue(installed.containsAll(Arrays.asList("Plain", "Phone", "Tv", "Tools")));
        // Plain has no launcher activity and is dropped from logo mode. Comparing exact lists also
        // fixes their order, which is alphabetical here.
        assertEquals(Arrays.asList("Phone", "Tools", "Tv"), load(AppListLoader.APP_LIST_LOADER_MODE_INSTALLED_APPS_WITH_LOGO));

        shadowOf((UiModeManager) app.getSystemService(Context.UI_MODE_SERVICE))
                .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        // In television UI mode only Tv, with its leanback launcher, and the app under test
        // remain. Phone's ordinary launcher no longer counts.
        assertEquals(Arrays.asList("Tools", "Tv"), load(AppListLoader.APP_LIST_LOADER_MODE_INSTALLED_APPS_WITH_LOGO));
    }
}
