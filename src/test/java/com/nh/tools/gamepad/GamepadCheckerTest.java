/*
 * Robolectric test of the gamepad checker. Opening its tab and clicking the button must start
 * GamepadCheckerActivity. Built from that intent, the activity must show key codes, highlight
 * pressed buttons, show joystick axis values, and finish only on a long Back press.
 */
package com.nh.tools.gamepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.nh.tools.Host;
import com.nh.tools.MainActivity;
import com.nh.tools.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GamepadCheckerTest {

    private static String text(GamepadCheckerActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int background(GamepadCheckerActivity activity, int id) {
        // Cell backgrounds are read as ColorDrawable, so this cast fails if a layout gives a cell
        // any other drawable.
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    @Test
    public void theTabStartsTheCheckerWhichShowsKeysAndAxesAndLeavesOnALongBack() {
        MainActivity main = Host.startMain();
        GamepadCheckerFragment entry = (GamepadCheckerFragment) Host.openTab(main, R.string.function_name_gamepad_checker);
        entry.getView().findViewById(R.id.button_gamepad_launcher).performClick();
        // Robolectric records the started intent instead of launching it, so the activity is built
        // from that intent by hand next.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(GamepadCheckerActivity.class.getName(), intent.getComponent().getClassName());

        GamepadCheckerActivity activity = Robolectric.buildActivity(GamepadCheckerActivity.class, intent).setup().get();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A));
        assertEquals(Integer.toString(KeyEvent.KEYCODE_BUTTON_A), text(activity, R.id.textview_keycode_value));
        // While pressed, the A cell turns gray_800; once released, it goes back to black.
        assertEquals(activity.getColor(R.color.gray_800), background(activity, R.id.textview_A));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A));
        assertEquals(activity.getColor(R.color.black), background(activity, R.id.textview_A));

        MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
        properties.toolType = MotionEvent.TOOL_TYPE_UNKNOWN;
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.setAxisValue(MotionEvent.AXIS_X, 0.5f);
        coords.setAxisValue(MotionEvent.AXIS_RZ, -0.25f);
        coords.setAxisValue(MotionEvent.AXIS_HAT_Y, 1f);
        coords.setAxisValue(MotionEvent.AXIS_RTRIGGER, 0.75f);
        long now = SystemClock.uptimeMillis();
        activity.dispatchGenericMotionEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 1,
                new MotionEvent.PointerProperties[] {properties}, new MotionEvent.PointerCoords[] {coords},
                0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_JOYSTICK, 0));
        assertEquals("0.5", text(activity, R.id.textview_x_value));
        // Y was never set, so it reads 0.0. Values appear in Float's text form, e.g. 0.5 and
        // -0.25.
        assertEquals("0.0", text(activity, R.id.textview_y_value));
        assertEquals("-0.25", text(activity, R.id.textview_rz_value));
        assertEquals("1.0", text(activity, R.id.textview_hat_y_value));
        assertEquals("0.75", text(activity, R.id.textview_trigger_r_value));

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // A short Back press, a down and an up with no long-press flag, leaves the checker open.
        assertFalse(activity.isFinishing());
        // This down carries FLAG_LONG_PRESS, a repeat count of 1 and an event time 600 ms after
        // its down time.
        activity.dispatchKeyEvent(new KeyEvent(now, now + 600, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 1, 0, 0, 0,
                KeyEvent.FLAG_LONG_PRESS));
        assertTrue(activity.isFinishing());
    }
}
