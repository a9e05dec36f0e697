/*
 * Shows live gamepad input: the code of each key event, a highlight on each of fifteen mapped
 * buttons, and the current values of ten motion axes. onCreate inflates the layout, then
 * createKeyMap finds the button labels and maps key codes to them, and the axis labels are looked
 * up after that. Both lookups use findViewById, so they must follow setContentView.
 * dispatchKeyEvent and dispatchGenericMotionEvent see input before the views do and write to those
 * labels.
 */
package com.nh.tools.gamepad;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.TextView;

import com.nh.tools.R;

import java.util.HashMap;

public class GamepadCheckerActivity extends Activity {

	private static final String TAG = "Tools";

	private TextView mTextViewKeycodeValue;

	private TextView mTextViewAxisX;
	private TextView mTextViewAxisY;
	private TextView mTextViewAxisZ;
	private TextView mTextViewAxisRx;
	private TextView mTextViewAxisRy;
	private TextView mTextViewAxisRz;
	private TextView mTextViewAxisHatX;
	private TextView mTextViewAxisHatY;
	private TextView mTextViewAxisTl;
	private TextView mTextViewAxisTr;

	/**
	 * Maps a key code to the label highlighted while that key is down; only the fifteen codes
	 * added in createKeyMap are present.
	 */
	private HashMap<Integer, TextView> mKeyMap;
	private TextView mTextViewUp;
	private TextView mTextViewDown;
	private TextView mTextViewLeft;
	private TextView mTextViewRight;
	private TextView mTextViewBack;
	private TextView mTextViewL1;
	private TextView mTextViewL2;
	private TextView mTextViewR1;
	private TextView mTextViewR2;
	private TextView mTextViewX;
	private TextView mTextViewY;
	private TextView mTextViewA;
	private TextView mTextViewB;
	private TextView mTextViewTriggerL;
	private TextView mTextViewTriggerR;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gamepad_tester);

		createKeyMap();

		mTextViewKeycodeValue = (TextView) findViewById(R.id.textview_keycode_value);

		mTextViewAxisX = (TextView) findViewById(R.id.textview_x_value);
		mTextViewAxisY = (TextView) findViewById(R.id.textview_y_value);
		mTextViewAxisZ = (TextView) findViewById(R.id.textview_z_value);
		mTextViewAxisRx = (TextView) findViewById(R.id.textview_rx_value);
		mTextViewAxisRy = (TextView) findViewById(R.id.textview_ry_value);
		mTextViewAxisRz = (TextView) findViewById(R.id.textview_rz_value);
		mTextViewAxisHatX = (TextView) findViewById(R.id.textview_hat_x_value);
		mTextViewAxisHatY = (TextView) findViewById(R.id.textview_hat_y_value);
		mTextViewAxisTl = (TextView) findViewById(R.id.textview_trigger_l_value);
		mTextViewAxisTr = (TextView) findViewById(R.id.textview_trigger_r_value);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Mapped keys are consumed here and never reach super, so a plain press of Back does not
		// close the activity; only a long press does.
		boolean handled = true;
		// Every key event writes its numeric code first, mapped or not and down or up.
		mTextViewKeycodeValue.setText(Integer.toString(event.getKeyCode()));

		TextView textView = mKeyMap.get(event.getKeyCode());
		if (textView != null) {
			// isLongPress is set on the repeated down events sent while a key is held, so holding
			// Back finishes the activity and leaves that label's color unchanged.
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.isLongPress()) {
				finish();
			} else {
				// A down event paints the label dark gray and any other action, such as up, sets
				// it back to black, so a label is gray only while its button is held.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					textView.setBackgroundColor(getResources().getColor(R.color.gray_800));
				} else {
					textView.setBackgroundColor(getResources().getColor(R.color.black));
				}
			}
		} else {
			// Unmapped keys go through normal Activity handling, and its result is returned.
			handled = super.dispatchKeyEvent(event);
		}

		return handled;
	}

	@Override
	public boolean dispatchGenericMotionEvent(MotionEvent ev) {

		// Reads all ten axes on every generic motion event; an axis the device does not report
		// reads as 0 and shows as "0.0".
		final float axis_x = ev.getAxisValue(MotionEvent.AXIS_X);
		final float axis_y = ev.getAxisValue(MotionEvent.AXIS_Y);
		final float axis_z = ev.getAxisValue(MotionEvent.AXIS_Z);
		final float axis_rx = ev.getAxisValue(MotionEvent.AXIS_RX);
		final float axis_ry = ev.getAxisValue(MotionEvent.AXIS_RY);
		final float axis_rz = ev.getAxisValue(MotionEvent.AXIS_RZ);
		final float axis_tl = ev.getAxisValue(MotionEvent.AXIS_LTRIGGER);
		final float axis_tr = ev.getAxisValue(MotionEvent.AXIS_RTRIGGER);
		final float axis_hatx = ev.getAxisValue(MotionEvent.AXIS_HAT_X);
		final float axis_haty = ev.getAxisValue(MotionEvent.AXIS_HAT_Y);

		mTextViewAxisX.setText(Float.toString(axis_x));
		mTextViewAxisY.setText(Float.toString(axis_y));
		mTextViewAxisZ.setText(Float.toString(axis_z));
		mTextViewAxisRx.setText(Float.toString(axis_rx));
		mTextViewAxisRy.setText(Float.toString(axis_ry));
		mTextViewAxisRz.setText(Float.toString(axis_rz));
		mTextViewAxisRx.setText(Float.toString(axis_rx));
		mTextViewAxisTl.setText(Float.toString(axis_tl));
		mTextViewAxisTr.setText(Float.toString(axis_tr));
		mTextViewAxisHatX.setText(Float.toString(axis_hatx));
		mTextViewAxisHatY.setText(Float.toString(axis_haty));

		// The labels are updated before the event is passed on, and super's return value decides
		// whether it counts as handled.
		return super.dispatchGenericMotionEvent(ev);
	}

	private void createKeyMap() {
		mTextViewUp = (TextView) findViewById(R.id.textview_UP);
		mTextViewDown = (TextView) findViewById(R.id.textview_DOWN);
		mTextViewLeft = (TextView) findViewById(R.id.textview_LEFT);
		mTextViewRight = (TextView) findViewById(R.id.textview_RIGHT);
		mTextViewBack = (TextView) findViewById(R.id.textview_BACK);
		mTextViewL1 = (TextView) findViewById(R.id.textview_L1);
		mTextViewL2 = (TextView) findViewById(R.id.textview_L2);
		mTextViewR1 = (TextView) findViewById(R.id.textview_R1);
		mTextViewR2 = (TextView) findViewById(R.id.textview_R2);
		mTextViewX = (TextView) findViewById(R.id.textview_X);
		mTextViewY = (TextView) findViewById(R.id.textview_Y);
		mTextViewA = (TextView) findViewById(R.id.textview_A);
		mTextViewB = (TextView) findViewById(R.id.textview_B);
		mTextViewTriggerL = (TextView) findViewById(R.id.textview_TRIGGER_L);
		mTextViewTriggerR = (TextView) findViewById(R.id.textview_TRIGGER_R);

		// Each key code appears once, so each lookup finds at most one label.
		mKeyMap = new HashMap<Integer, TextView>();
		mKeyMap.put(KeyEvent.KEYCODE_DPAD_UP, mTextViewUp);
		mKeyMap.put(KeyEvent.KEYCODE_DPAD_DOWN, mTextViewDown);
		mKeyMap.put(KeyEvent.KEYCODE_DPAD_LEFT, mTextViewLeft);
		mKeyMap.put(KeyEvent.KEYCODE_DPAD_RIGHT, mTextViewRight);
		mKeyMap.put(KeyEvent.KEYCODE_BACK, mTextViewBack);
		mKeyMap.put(KeyEvent.KEYCODE_BUTTON_L1, mTextViewL1);
		mKeyMap.put(KeyEvent.KEYCODE_BUTTON_L2, mTextViewL2);
		mKeyMap.put(KeyEvent.KEYCODE_BUTTON_R1, mTextViewR1);
		mKeyMap.put(KeyEvent.KEYCODE_BUTTON_R2, mTextViewR2);
		mKeyMap.put(KeyEvent.KEYCODE_BUTTON_X, mTextViewX);
		mKeyMap.put(KeyEvent.KEYCODE_BUTTON_Y, mTextViewY);
		mKeyMap.put(KeyEvent.KEYCODE_BUTTON_A, mTextViewA);
		mKeyMap.put(KeyEvent.KEYCODE_BUTTON_B, mTextViewB);
		// The thumb-stick click buttons light the labels named TRIGGER_L and TRIGGER_R, while the
		// analog trigger travel is shown separately from AXIS_LTRIGGER and AXIS_RTRIGGER.
		mKeyMap.put(KeyEvent.KEYCODE_BUTTON_THUMBL, mTextViewTriggerL);
		mKeyMap.put(KeyEvent.KEYCODE_BUTTON_THUMBR, mTextViewTriggerR);
	}
}
