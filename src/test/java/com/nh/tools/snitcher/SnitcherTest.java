/*
 * Covers three grabber tabs, for icons, logos and APK files. Each tab lists apps in a grid, and
 * tapping one writes a file into the storage folder, named by the package plus a suffix. On
 * success it toasts the file's absolute path, and on failure it toasts a message. Setup installs
 * one launchable app before the main activity starts. grab opens a tab, checks which fragment is
 * shown, taps an app by label and returns the expected file. The failure cases spoil the source:
 * an icon that is not a bitmap, a file in place of the storage folder, or a deleted APK.
 */
package com.nh.tools.snitcher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.GridView;

import com.nh.tools.Host;
import com.nh.tools.MainActivity;
import com.nh.tools.R;
import com.nh.tools.snitcher.apk.ApkSnitcherFragment;
import com.nh.tools.snitcher.banner.AppLogoSnitcherFragment;
import com.nh.tools.snitcher.icon.AppIconSnitcherFragment;
import com.nh.tools.util.Utilities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class SnitcherTest {
    /**
     * The ApplicationInfo from install; its sourceDir is the APK path that is compared and later
     * deleted.
     */
    private ApplicationInfo mApp;
    private MainActivity mActivity;

    @Before
    public void start() throws Exception {
        mApp = Host.install("com.example.alpha", "Alpha", 0, true);
        mActivity = Host.startMain();
    }

    /**
     * tab is the string resource of the function name used to open it. A toast equal to the file's
     * absolute path is taken as the sign of success.
     */
    private File grab(int tab, Class<?> fragment, String label, String packageName, String suffix) {
        GridView grid = Host.openTab(mActivity, tab).getView().findViewById(R.id.apps);
        assertEquals(fragment, Host.shown(mActivity).getClass());
        Host.tap(grid, label);
        File file = new File(Utilities.getStorageAbsolutePath(), packageName + suffix);
        assertEquals(file.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        return file;
    }

    /**
     * Shorthand for the Alpha app installed in setup.
     */
    private File grab(int tab, Class<?> fragment, String suffix) {
        return grab(tab, fragment, "Alpha", "com.example.alpha", suffix);
    }

    /**
     * decodeFile gives null for a file it cannot decode, so a bad PNG fails here with an
     * exception.
     */
    private static void assertSize(File png, int width, int height) {
        Bitmap bitmap = BitmapFactory.decodeFile(png.getPath());
        assertEquals(width, bitmap.getWidth());
        assertEquals(height, bitmap.getHeight());
    }

    @Test
    public void iconGrabberSavesTheIcon() {
        assertSize(grab(R.string.function_name_icon_snitcher, AppIconSnitcherFragment.class, ".icon.png"), 8, 8);
        // The app's own entry shows the manifest's icon, a bitmap.
        File own = grab(R.string.function_name_icon_snitcher, AppIconSnitcherFragment.class, "Tools", "com.nh.tools", ".icon.png");
        // Only checks that the file decodes as an image, not its size.
        assertTrue(BitmapFactory.decodeFile(own.getPath()) != null);
    }

    @Test
    public void iconGrabberTellsWhatItCannotSave() throws Exception {
        // An icon that is not a bitmap is not saved, and no empty file is left.
        Host.install("com.example.bravo", "Bravo", 0, true);
        // Replaces Bravo's icon with a solid colour drawable.
        shadowOf(mActivity.getPackageManager()).setUnbadgedApplicationIcon("com.example.bravo", new ColorDrawable(Color.RED));
        GridView grid = Host.openTab(mActivity, R.string.function_name_icon_snitcher).getView().findViewById(R.id.apps);
        Host.tap(grid, "Bravo");
        assertEquals("Cannot create file for com.example.bravo", ShadowToast.getTextOfLatestToast());
        // A failed save must not leave a partial file behind.
        assertFalse(new File(Utilities.getStorageAbsolutePath(), "com.example.bravo.icon.png").exists());

        // A file where the storage folder should be leaves nothing to write to.
        File folder = new File(Utilities.getStorageAbsolutePath());
        // createNewFile succeeds only if delete removed the folder, which needs the folder to be
        // empty, so the assertion also checks that.
        folder.delete();
        assertTrue(folder.createNewFile());
        Host.tap(grid, "Alpha");
        assertEquals("Cannot create file for com.example.alpha", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoGrabberSavesWhatItShows() {
        assertSize(grab(R.string.function_name_logo_snitcher, AppLogoSnitcherFragment.class, ".logo.png"), 8, 8);
        // The app's own entry shows the manifest's banner.
        assertSize(grab(R.string.function_name_logo_snitcher, AppLogoSnitcherFragment.class, "Tools", "com.nh.tools", ".logo.png"), 320, 180);
    }

    @Test
    public void apkGrabberCopiesTheApkOrTellsItFailed() throws Exception {
        File copy = grab(R.string.function_name_apk_snitcher, ApkSnitcherFragment.class, ".apk");
        // The copy must match the installed APK byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get(mApp.sourceDir)), Files.readAllBytes(copy.toPath()));

        // Deleting the source makes the next tap fail; the grid tapped is the one grab left
        // showing.
        assertTrue(new File(mApp.sourceDir).delete());
        Host.tap((GridView) Host.shown(mActivity).getView().findViewById(R.id.apps), "Alpha");
        assertEquals("Cannot create file for com.example.alpha", ShadowToast.getTextOfLatestToast());
    }
}
