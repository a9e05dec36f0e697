package com.nh.tools;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The app's start: Robolectric, the host, starts a launcher activity as Android does, and this
 * prints the texts its window shows (the tabs, then the current tab), then those of a dialog it
 * shows. Not part of the test run:
 * mvn -q test -Dtest=Start [-Dactivity=com.nh.tools.rotatelocker.RotateLockerActivity]
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Class<? extends Activity> launcher = Class.forName(
                System.getProperty("activity", MainActivity.class.getName())).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher).setup().get();
        print(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null) {
            print(dialog.getWindow().getDecorView());
        }
    }

    private static void print(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
