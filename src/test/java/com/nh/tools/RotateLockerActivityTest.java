/*
 * Robolectric tests of RotateLockerActivity's dialog. Each test starts with user rotation 3 and
 * auto-rotation on, then picks a list item, presses Cancel or backs out. It then checks the two
 * system settings and that the activity finishes. Host.idle moves the main looper's clock forward
 * so the delayed second write runs.
 */
package com.nh.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.provider.Settings;

import com.nh.tools.rotatelocker.RotateLockerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RotateLockerActivityTest {
    private ContentResolver mResolver;
    private Activity mActivity;
    private AlertDialog mDialog;

    @Before
    public void start() {
        mResolver = RuntimeEnvironment.getApplication().getContentResolver();
        Settings.System.putInt(mResolver, Settings.System.USER_ROTATION, 3);
        Settings.System.putInt(mResolver, Settings.System.ACCELEROMETER_ROTATION, 1);
        mActivity = Robolectric.buildActivity(RotateLockerActivity.class).setup().get();
        mDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(mDialog.isShowing());
        assertFalse(mActivity.isFinishing());
    }

    private int get(String name) {
        // -1 marks a setting that was never written.
        return Settings.System.getInt(mResolver, name, -1);
    }

    @Test
    public void aPositionSwitchesAutoRotationOffThenWritesTheRotation() {
        // Item 2 is a fixed position. Auto-rotation goes off at once, but the rotation stays 3
        // until 300 ms have passed and then becomes 2.
        shadowOf(mDialog).clickOnItem(2);
        assertEquals(0, get(Settings.System.ACCELEROMETER_ROTATION));
        assertEquals(3, get(Settings.System.USER_ROTATION));
        Host.idle(300);
        assertEquals(2, get(Settings.System.USER_ROTATION));
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void autoResetsTheRotationThenSwitchesAutoRotationOn() {
        Settings.System.putInt(mResolver, Settings.System.ACCELEROMETER_ROTATION, 0);
        // Item 4 is auto. The rotation resets to 0 at once. Auto-rotation was switched off
        // beforehand so that the change shows, and it comes on only after 1000 ms.
        shadowOf(mDialog).clickOnItem(4);
        assertEquals(0, get(Settings.System.USER_ROTATION));
        assertEquals(0, get(Settings.System.ACCELEROMETER_ROTATION));
        Host.idle(1000);
        assertEquals(1, get(Settings.System.ACCELEROMETER_ROTATION));
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void cancelFinishes() {
        mDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle(0);
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void backFinishes() {
        mDialog.cancel();
        Host.idle(0);
        assertTrue(mActivity.isFinishing());
        // Backing out writes nothing, so the rotation keeps the 3 set in start.
        assertEquals(3, get(Settings.System.USER_ROTATION));
    }
}
