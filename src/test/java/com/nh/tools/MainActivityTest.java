/*
 * Starts MainActivity through Host and checks its tab bar: a vertical TabWidgetSide, nine titles
 * in a fixed order, and tab content that swaps fragments when a tab is chosen.
 */
package com.nh.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.nh.tools.launcher.AppLauncher;
import com.nh.tools.systemprop.SystemPropertiesViewerFragment;
import com.nh.tools.ui.components.TabWidgetSide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void tabsStandAlongTheSideInOrderAndEachShowsItsFragment() {
        MainActivity activity = Host.startMain();
        TabWidget tabs = ((TabHost) activity.findViewById(android.R.id.tabhost)).getTabWidget();
        assertTrue(tabs instanceof TabWidgetSide);
        assertEquals(LinearLayout.VERTICAL, tabs.getOrientation());

        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(((TextView) tabs.getChildTabViewAt(i).findViewById(android.R.id.title)).getText().toString());
        }
        // Titles are compared as resolved strings, so the check follows whatever the string
        // resources hold.
        List<String> expected = new ArrayList<>();
        for (int id : new int[] {R.string.function_name_app_launcher, R.string.function_name_app_killer,
                R.string.function_name_icon_snitcher, R.string.function_name_logo_snitcher,
                R.string.function_name_manifest_viewer, R.string.function_name_apk_snitcher,
                R.string.function_name_gamepad_checker, R.string.function_name_system_properties_viewer,
                R.string.function_name_settings_viewer}) {
            expected.add(activity.getString(id));
        }
        assertEquals(expected, titles);

        Fragment first = Host.shown(activity);
        assertTrue(first instanceof AppLauncher);
        assertTrue(first.isVisible());
        assertTrue(Host.openTab(activity, R.string.function_name_system_properties_viewer)
                instanceof SystemPropertiesViewerFragment);
        // Switching tabs detaches the old fragment rather than removing it. Going back therefore
        // reattaches the same instance, which assertSame checks.
        assertTrue(first.isDetached());
        assertSame(first, Host.openTab(activity, R.string.function_name_app_launcher));
        assertTrue(first.isVisible());
    }
}
