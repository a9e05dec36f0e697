/*
 * Opens the manifest viewer tab and taps an app. Its manifest is written as indented XML to a file
 * named after the package in the storage folder. The manifest is then shown in a dialog titled
 * with the package, and pressing the neutral button sends it as a stream. A package removed after
 * the grid was built can still be tapped by its label, and it ends in a toast instead of a file.
 */
package com.nh.tools.manifestviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.nh.tools.Host;
import com.nh.tools.MainActivity;
import com.nh.tools.R;
import com.nh.tools.util.Utilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AppManifestViewerFragmentTest {

    @Test
    public void writesShowsAndSendsAnAppsManifest() throws Exception {
        // Installed before the activity starts so the grid lists it; it is removed later to make
        // its tap fail.
        Host.install("com.example.gone", "Gone", 0, false);
        MainActivity activity = Host.startMain();
        GridView grid = Host.openTab(activity, R.string.function_name_manifest_viewer).getView().findViewById(R.id.apps);
        Host.tap(grid, "Tools");
        File file = new File(Utilities.getStorageAbsolutePath(), "com.nh.tools.xml");
        String text = new String(Files.readAllBytes(file.toPath()));
        // The file text is passed as the failure message so a wrong manifest is printed in full.
        assertTrue(text, text.startsWith("<manifest ") && text.contains(" package=\"com.nh.tools\""));
        // Eight spaces put the activity two levels deep, below manifest and application.
        assertTrue(text, text.contains("\n        <activity name=\".gamepad.GamepadCheckerActivity\">\n"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("com.nh.tools", shadowOf(dialog).getTitle());
        // The dialog's content view holds the text view as its first child; it must show exactly
        // the file's text.
        TextView shown = (TextView) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
        assertEquals(text, shown.getText().toString());

        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Host.idle(0);
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream extra is the file URI of the same file read above.
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Removed after the grid was filled, so the label is still there to tap.
        shadowOf(activity.getPackageManager()).removePackage("com.example.gone");
        Host.tap(grid, "Gone");
        assertEquals("Cannot create file for com.example.gone", ShadowToast.getTextOfLatestToast());
    }
}
