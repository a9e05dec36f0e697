/*
 * Checks that SettingPreferences keys settings by name and shortcuts by package. Putting an entry
 * whose key already exists replaces the old one. For settings this holds in what a new instance
 * reads back, and for shortcuts in what the same instance returns.
 */
package com.nh.tools.util;

import static org.junit.Assert.assertEquals;

import com.nh.tools.settings.SettingsViewerFragment.SettingsProperty;
import com.nh.tools.tvapplink.TvAppLinksFragment.PlaystoreShortcut;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SettingPreferencesTest {

    @Test
    public void aRepeatedKeyReplacesItsEntryInBothMaps() {
        SettingPreferences preferences = new SettingPreferences(RuntimeEnvironment.getApplication());
        // Arguments are key, category, timestamp and a null fourth value.
        preferences.putSetting(new SettingsProperty("font_scale", 2, 100, null));
        preferences.putSetting(new SettingsProperty("adb_enabled", 0, 200, null));
        preferences.putSetting(new SettingsProperty("font_scale", 1, 300, null));
        // Read through a second instance, so the replacement must have been saved, not only kept
        // in memory.
        ArrayList<SettingsProperty> settings = new SettingPreferences(RuntimeEnvironment.getApplication()).getSettings();
        assertEquals(2, settings.size());
        // List order is not relied on, so the entry is picked by its key.
        SettingsProperty fontScale = settings.get(settings.get(0).key.equals("font_scale") ? 0 : 1);
        assertEquals(1, fontScale.category);
        assertEquals(300, fontScale.timestamp);

        preferences.putPlaystoreShortcut(new PlaystoreShortcut("Old", "com.example.a", 100));
        preferences.putPlaystoreShortcut(new PlaystoreShortcut("B", "com.example.b", 200));
        // Same package as the first shortcut, with a new title and a later timestamp; only this
        // one must remain.
        preferences.putPlaystoreShortcut(new PlaystoreShortcut("New", "com.example.a", 300));
        ArrayList<PlaystoreShortcut> shortcuts = preferences.getPlaystoreShortcuts();
        assertEquals(2, shortcuts.size());
        PlaystoreShortcut a = shortcuts.get(shortcuts.get(0).key.equals("com.example.a") ? 0 : 1);
        assertEquals("New", a.appName);
        assertEquals(300, a.timestamp);
    }
}
