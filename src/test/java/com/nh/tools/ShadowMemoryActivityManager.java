package com.nh.tools;

import android.app.ActivityManager;
import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Test stand-in for the part of the host that Robolectric lacks: its ActivityManager answers
 * getProcessMemoryInfo with null. Here each pid gets a Debug.MemoryInfo with the PSS that a test
 * sets, and every package given to killBackgroundProcesses is kept in order.
 */
@Implements(ActivityManager.class)
public class ShadowMemoryActivityManager extends ShadowActivityManager {
    private static final Map<Integer, Integer> sPss = new HashMap<>();
    public static final List<String> sKilled = new ArrayList<>();

    public static void setPss(int pid, int kb) {
        sPss.put(pid, kb);
    }

    @Implementation
    protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
        Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
        for (int i = 0; i < pids.length; i++) {
            infos[i] = new Debug.MemoryInfo();
            infos[i].dalvikPss = sPss.getOrDefault(pids[i], 0);
        }
        return infos;
    }

    @Implementation
    @Override
    protected void killBackgroundProcesses(String packageName) {
        sKilled.add(packageName);
        super.killBackgroundProcesses(packageName);
    }

    @Resetter
    public static void reset() {
        ShadowActivityManager.reset();
        sPss.clear();
        sKilled.clear();
    }
}
