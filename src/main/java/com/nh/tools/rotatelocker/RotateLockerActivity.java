/*
 * Shows a list dialog of fixed screen rotations plus an automatic mode, writes the choice into the
 * system rotation settings, and closes the activity. A fixed pick first turns accelerometer
 * rotation off, then writes the index as USER_ROTATION 300 ms later. AUTO first resets
 * USER_ROTATION to 0, then turns accelerometer rotation on 1000 ms later. Dismissing, cancelling
 * or picking an item all end the activity.
 */
package com.nh.tools.rotatelocker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.WindowManager;

public class RotateLockerActivity extends Activity {

	/**
	 * Order matters: positions 0 to 3 are written unchanged as the USER_ROTATION value, and any
	 * position from 4 up selects automatic rotation.
	 */
	private static final String[] sMode = { "Landscape (0)", "Portrait (90)",
			"Reverse (180)", "Portrait (-90)", "AUTO" };
	
	/**
	 * Read by the delayed Runnables after onClick returns, so the values live in fields rather
	 * than locals.
	 */
	private int mRotation;
	private int mUserRotation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mRotation = 0;
		int userRotation = Settings.System.getInt(getContentResolver(),
				Settings.System.USER_ROTATION, 0);
		boolean autoRotate = Settings.System.getInt(getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION, 0) != 0;

		int rotation = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getRotation();
		int orientation = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getOrientation();

		// Both the dismiss and cancel listeners call finish(), so the activity never stays open
		// without its dialog.
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setNegativeButton("Cancel", null)
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						finish();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}

				})
				.setItems(sMode,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								
								// For example, "Reverse (180)" is position 2: accelerometer
								// rotation is set to 0 now and USER_ROTATION to 2 after 300 ms.
								if (which >= 4) {
									mRotation = 1;
									mUserRotation = 0;
									
									Settings.System.putInt(getContentResolver(),
											Settings.System.USER_ROTATION,
											mUserRotation);
									
									// The Handler posts to the thread running onClick, and the
									// queued write still runs after the finish() below.
									new Handler().postDelayed(new Runnable() {
										
										@Override
										public void run() {
											Settings.System.putInt(getContentResolver(),
													Settings.System.ACCELEROMETER_ROTATION,
													mRotation);
											
										}
									}, 1000);
								}
								else {
									mRotation = 0;
									mUserRotation = which;
									Settings.System.putInt(getContentResolver(),
											Settings.System.ACCELEROMETER_ROTATION,
											mRotation);
									
									new Handler().postDelayed(new Runnable() {
										
										@Override
										public void run() {
											Settings.System.putInt(getContentResolver(),
													Settings.System.USER_ROTATION,
													mUserRotation);
											
										}
									}, 300);
								}
								
								finish();
							}
						})
				.create();
		dialog.show();
	}
}
