/*
 * Checks the television shortcut tab, which lists app store shortcuts as title and package rows,
 * newest first, starting from three defaults. add fills the two text fields and presses submit.
 * menu taps a row and checks that the dialog offers the playstore_shortcut_menu items: the first
 * opens the store page and the second deletes the row. Each reopen starts a new main activity, so
 * the list shown afterwards comes from what was saved.
 */
package com.nh.tools.tvapplink;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nh.tools.Host;
import com.nh.tools.MainActivity;
import com.nh.tools.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TvAppLinksFragmentTest {
    private MainActivity mActivity;
    private View mRoot;
    private ListView mList;

    /**
     * Resets all three fields, so rows and menu then act on the new activity's list.
     */
    private void open() {
        mActivity = Host.startMain();
        mRoot = Host.openTab(mActivity, R.string.function_name_tv_recommend_apps).getView();
        mList = mRoot.findViewById(R.id.listview_tv_app_links);
    }

    private void add(String title, String link) throws InterruptedException {
        ((EditText) mRoot.findViewById(R.id.edittext_title)).setText(title);
        ((EditText) mRoot.findViewById(R.id.edittext_link)).setText(link);
        // Keeps additions at least two milliseconds apart so their times differ and the
        // newest-first order is fixed.
        Thread.sleep(2);
        mRoot.findViewById(R.id.imageview_submit_setting).performClick();
    }

    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < mList.getAdapter().getCount(); i++) {
            View row = mList.getAdapter().getView(i, null, mList);
            rows.add(((TextView) row.findViewById(R.id.title)).getText() + " "
                    + ((TextView) row.findViewById(R.id.sub_title)).getText());
        }
        return rows;
    }

    /**
     * A freshly built row view is passed as the clicked view; position doubles as the id.
     */
    private AlertDialog menu(int position) {
        mList.performItemClick(mList.getAdapter().getView(position, null, mList), position, position);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertArrayEquals(mActivity.getResources().getStringArray(R.array.playstore_shortcut_menu), shadowOf(dialog).getItems());
        return dialog;
    }

    @Test
    public void keepsStoreShortcutsNewestFirstOnATelevision() throws Exception {
        // Television mode is set before the tab opens.
        shadowOf((UiModeManager) RuntimeEnvironment.getApplication().getSystemService(Context.UI_MODE_SERVICE))
                .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        open();
        assertEquals(Arrays.asList("Chrome com.android.chrome", "ES File Browser com.estrongs.android.pop",
                "Rotation Locker com.devasque.rotationlocker"), rows());

        add("Files", "com.example.files");
        // Empty title and link still add a row, which shows the two hint strings instead.
        add("", "");
        String hinted = mActivity.getString(R.string.hint_tv_app_recommend_name) + " "
                + mActivity.getString(R.string.hint_tv_app_recommend_uri);
        assertEquals(Arrays.asList(hinted, "Files com.example.files", "Chrome com.android.chrome",
                "ES File Browser com.estrongs.android.pop", "Rotation Locker com.devasque.rotationlocker"), rows());

        // Position 1 is Files because the hinted row sits at 0; menu item 0 opens its store page.
        shadowOf(menu(1)).clickOnItem(0);
        Intent store = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.example.files"), store.getData());
        // With no store app to take it, the pick is told rather than thrown.
        shadowOf(mActivity.getApplication()).checkActivities(true);
        // With the store unreachable, the failure is shown as a toast naming the link.
        shadowOf(menu(1)).clickOnItem(0);
        assertEquals("Cannot open market://details?id=com.example.files", ShadowToast.getTextOfLatestToast());
        shadowOf(mActivity.getApplication()).checkActivities(false);

        // Position 2 is Chrome; menu item 1 deletes it.
        shadowOf(menu(2)).clickOnItem(1);
        List<String> kept = Arrays.asList(hinted, "Files com.example.files",
                "ES File Browser com.estrongs.android.pop", "Rotation Locker com.devasque.rotationlocker");
        assertEquals(kept, rows());
        // The deletion survives a reopen.
        open();
        assertEquals(kept, rows());
    }
}
