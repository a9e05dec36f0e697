/*
 * Saves an app's image as a PNG in the shared storage folder and returns the file's absolute path,
 * or null when no image is found or writing fails. The bitmap comes from the view's current
 * drawable, falling back to the app's logo. The file name is built from the package name plus a
 * banner or icon suffix.
 */
package com.nh.tools.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.nh.tools.AppListActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Downloader {
    private static final String FILE_SUFFIX_LOGO = ".logo";
    private static final String FILE_SUFFIX_ICON = ".icon";
    private static final String FILE_EXTENSION = ".png";

    public static String startDownload(
            final Context context, final AppListActivity.AppEntry app, final ImageView view, boolean isBanner) {
        File folder = new File(Utilities.getStorageAbsolutePath());

        folder.mkdir();

        // Package a.b gives a.b.logo.png for a banner and a.b.icon.png otherwise, so an app's two
        // images never overwrite each other.
        final File file = new File(folder.getPath() + "/" + app.getPackageInfo().packageName + (isBanner ? FILE_SUFFIX_LOGO : FILE_SUFFIX_ICON) + FILE_EXTENSION);

        try {
            // Only BitmapDrawable is handled; other drawable types throw ClassCastException, and
            // null is returned as when there is no drawable or the file cannot be written.
            BitmapDrawable draw = (BitmapDrawable) view.getDrawable();

            if (draw == null) {
                draw = (BitmapDrawable) app.getLogo();
            }

            if (draw == null) {
                return null;
            }

            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);

            Bitmap bitmap = draw.getBitmap();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException | ClassCastException e) {
            e.printStackTrace();
            // Removes any partly written file so that a failed save leaves nothing behind.
            file.delete();
            return null;
        }

        return file.getAbsolutePath();
    }
}
