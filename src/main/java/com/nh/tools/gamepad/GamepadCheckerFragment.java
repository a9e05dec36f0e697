/*
 * Shows the gamepad tester's entry screen; its one button starts GamepadCheckerActivity through an
 * Intent built from the hosting activity.
 */
package com.nh.tools.gamepad;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nh.tools.R;

/**
 * Entry tab of the gamepad tester: its button starts GamepadCheckerActivity.
 */
public class GamepadCheckerFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.gamepad_tester_entry, null, false);
		v.findViewById(R.id.button_gamepad_launcher).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// getActivity() supplies the Context here, so the click has to come while the
				// fragment is attached. The checker runs as its own activity, not inside this tab.
				startActivity(new Intent(getActivity(), GamepadCheckerActivity.class));
			}
		});
		return v;
	}
}
