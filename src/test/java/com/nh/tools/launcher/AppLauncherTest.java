/*
 * Drives the launcher grid of the main activity through Robolectric. Packages are installed before
 * the activity starts, and the grid adapter's labels are read back. Tapping a grid cell opens a
 * menu, and clicking a menu item makes the activity start an intent. The helper choose links these
 * steps and checks that every menu offers the app_launchers string array. One activity is reused
 * for every step, so order matters: checking for a store activity is switched on and then back
 * off, and television mode is set last, so the earlier details intent is the plain one.
 */
package com.nh.tools.launcher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.provider.Settings;
import android.widget.GridView;

import com.nh.tools.Host;
import com.nh.tools.MainActivity;
import com.nh.tools.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppLauncherTest {
    /**
     * Both fields are set inside the test before choose is first called; choose reads both.
     */
    private MainActivity mActivity;
    private GridView mGrid;

    /**
     * Position is used as the grid child index and as the item id; item is the index within the
     * menu. Returns the next started intent, or null when nothing was started, as in the step
     * where the store cannot be opened.
     */
    private Intent choose(int position, int item) {
        mGrid.performItemClick(mGrid.getChildAt(position), position, position);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertArrayEquals(mActivity.getResources().getStringArray(R.array.app_launchers), shadowOf(dialog).getItems());
        shadowOf(dialog).clickOnItem(item);
        return shadowOf(mActivity).getNextStartedActivity();
    }

    @Test
    public void listsLaunchableAppsByLabelAndStartsWhatTheMenuOffers() throws Exception {
        // Installed out of alphabetical order so the assertion below proves the grid sorts by
        // label.
        Host.install("com.example.zulu", "Zulu", 0, true);
        Host.install("com.example.alpha", "Alpha", 0, true);
        Host.install("com.example.hidden", "Hidden", 0, false);
        mActivity = Host.startMain();
        mGrid = ((AppLauncher) Host.shown(mActivity)).getView().findViewById(R.id.apps);

        List<String> labels = new ArrayList<>();
        for (int i = 0; i < mGrid.getAdapter().getCount(); i++) {
            labels.add(mGrid.getAdapter().getItem(i).toString());
        }
        // Tools is the app under test itself, sorted between Alpha and Zulu; Hidden, installed
        // with false as its last argument, is absent.
        assertEquals(Arrays.asList("Alpha", "Tools", "Zulu"), labels);

        // Cell 0 is Alpha, and menu item 0 launches it: the class name is the package plus .Main.
        Intent start = choose(0, 0);
        assertEquals(Intent.ACTION_MAIN, start.getAction());
        assertEquals("com.example.alpha.Main", start.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED, start.getFlags());

        // Cell 2 is Zulu, and menu item 1 opens its store page.
        Intent store = choose(2, 1);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.example.zulu"), store.getData());
        // With no store app to take it, the pick is told rather than thrown.
        shadowOf(mActivity.getApplication()).checkActivities(true);
        // Nothing is started, so choose returns null and a toast names the failed link instead.
        assertNull(choose(2, 1));
        assertEquals("Cannot open market://details?id=com.example.zulu", ShadowToast.getTextOfLatestToast());
        // Switched back off so later choose calls record their intents again.
        shadowOf(mActivity.getApplication()).checkActivities(false);

        // Menu item 2 opens the system details page for the package, addressed by a package: URI.
        Intent details = choose(0, 2);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals(Uri.parse("package:com.example.alpha"), details.getData());

        // In television mode the same menu item targets the TV settings app-management activity
        // and passes the package as an extra.
        shadowOf((UiModeManager) mActivity.getSystemService(Context.UI_MODE_SERVICE))
                .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        Intent tvDetails = choose(0, 2);
        assertEquals("com.android.tv.settings.device.apps.AppManagementActivity", tvDetails.getComponent().getClassName());
        assertEquals("com.example.alpha", tvDetails.getStringExtra("com.android.tv.settings.device.apps.PACKAGE_NAME"));
    }
}
