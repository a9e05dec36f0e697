/*
 * Checks the settings viewer tab. A category spinner and a key spinner pick one setting, and the
 * submit button adds its current value to a list. Each row shows key, category name and value,
 * newest first. Reopening the tab through a new main activity must rebuild the same history with
 * values read afresh. A long press removes a row for good.
 */
package com.nh.tools.settings;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.nh.tools.Host;
import com.nh.tools.R;
import com.nh.tools.util.Utilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsViewerFragmentTest {
    private View mRoot;

    private void open() {
        mRoot = Host.openTab(Host.startMain(), R.string.function_name_settings_viewer).getView();
    }

    /**
     * Category is a spinner index: 2 is System and 0 is Global, as the row texts show. keys must
     * be the array the key spinner offers for that category, since the key is selected by its
     * index there.
     */
    private void submit(int category, String[] keys, String key) throws InterruptedException {
        ((Spinner) mRoot.findViewById(R.id.spinner_category)).setSelection(category);
        Host.idle(0);
        ((Spinner) mRoot.findViewById(R.id.spinner_key)).setSelection(Arrays.asList(keys).indexOf(key));
        Host.idle(0);
        // Keeps consecutive submissions at least two milliseconds apart so their times differ and
        // the newest-first order is fixed.
        Thread.sleep(2);
        mRoot.findViewById(R.id.imageview_submit_setting).performClick();
    }

    /**
     * Each row is built fresh through getView with no view to recycle, then read as key, category
     * and value joined by spaces.
     */
    private List<String> rows() {
        ListView list = mRoot.findViewById(R.id.listview_settings);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.textview_key)).getText() + " "
                    + ((TextView) row.findViewById(R.id.textview_category)).getText() + " "
                    + ((TextView) row.findViewById(R.id.textview_value)).getText());
        }
        return rows;
    }

    @Test
    public void readsAChosenSettingAndKeepsALiveHistoryNewestFirst() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Settings.System.putInt(resolver, Settings.System.USER_ROTATION, 1);
        // Shown as the value of a setting that has no value, as with debug_app below.
        String empty = RuntimeEnvironment.getApplication().getString(R.string.empty);
        open();
        submit(2, Utilities.Constants.SettingsViewer.sKeysSystem, "user_rotation");
        assertEquals(Arrays.asList("user_rotation System 1"), rows());
        submit(0, Utilities.Constants.SettingsViewer.sKeysGlobal, "debug_app");
        assertEquals(Arrays.asList("debug_app Global " + empty, "user_rotation System 1"), rows());

        // Changed after it was submitted; the reopened list shows 3, so values are read again
        // rather than stored.
        Settings.System.putInt(resolver, Settings.System.USER_ROTATION, 3);
        open();
        assertEquals(Arrays.asList("debug_app Global " + empty, "user_rotation System 3"), rows());

        ListView list = mRoot.findViewById(R.id.listview_settings);
        // The listener is called directly for position 0, the newest row, debug_app.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertEquals(Arrays.asList("user_rotation System 3"), rows());
        // The removal survives a reopen.
        open();
        assertEquals(Arrays.asList("user_rotation System 3"), rows());
    }
}
