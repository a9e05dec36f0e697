/*
 * Copies a tapped app's installed package file, read from its sourceDir, into the app's storage
 * folder as <package>.apk. It returns the copy's absolute path, which the base grid shows in a
 * toast. Any IOException gives null instead, and the base fragment reports that as a failure.
 */
package com.nh.tools.snitcher.apk;

import android.view.View;

import com.nh.tools.AppListActivity.AppEntry;
import com.nh.tools.snitcher.icon.AppIconSnitcherFragment;
import com.nh.tools.util.Utilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Grid of installed apps; tapping one copies its APK to storage and tells the copy's path.
 */
public class ApkSnitcherFragment extends AppIconSnitcherFragment {
    private static final String FILE_EXTENSION = ".apk";

    @Override
    protected String snitch(AppEntry app, View view) {
        File folder = new File(Utilities.getStorageAbsolutePath());
        folder.mkdir();

        // A FileOutputStream on an existing name truncates it, so copying the same package again
        // overwrites the earlier copy.
        File dest = new File(folder, app.mInfo.packageName + FILE_EXTENSION);
        try (InputStream in = new FileInputStream(app.mInfo.sourceDir);
             OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int count;
            // Copies in 8 KB chunks until read reports the end of the stream. For example, a
            // 20000-byte file takes writes of 8192, 8192 and 3616 bytes.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return dest.getAbsolutePath();
    }
}
