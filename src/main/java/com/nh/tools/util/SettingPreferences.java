/*
 * Persists two small keyed lists in a private SharedPreferences file, each stored as a single JSON
 * object string. Shortcut entries map a key to [appName, timestamp]; settings entries map a
 * setting key to [category, timestamp]. Every write reads the whole stored list through the
 * matching getter, rebuilds it in a HashMap with the changed key added or left out, and overwrites
 * the string, so the getters define the format the writers must keep. Key order in the stored
 * object follows the HashMap, not insertion order.
 */
package com.nh.tools.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.nh.tools.settings.SettingsViewerFragment;
import com.nh.tools.tvapplink.TvAppLinksFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingPreferences {
    private static final String PREFS_FILE_NAME = "settings_preferences";
    private static final String PREF_KEY_SETTING_KEYS_ARRAY = "settingkeysarray";
    private static final String PREF_KEY_PLAYSTORELINK_KEYS_ARRAY = "playstorekeyarray";
    /**
     * All instances read and write the same named preferences file.
     */
    private SharedPreferences mPreferences;

    public SettingPreferences(Context context) {
        mPreferences = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Adds or replaces a shortcut. The new entry is stored under value.packageName; saved entries
     * are dropped when their key equals value.key and are kept under their own key otherwise.
     * Example: stored {"a":["A",1],"b":["B",2]} plus a value with key and package a, name A2 and
     * timestamp 5 gives {"a":["A2",5],"b":["B",2]}.
     */
    public void putPlaystoreShortcut(TvAppLinksFragment.PlaystoreShortcut value) {
        JSONArray jsonArray;
        HashMap<String, JSONArray> data = new HashMap<String, JSONArray>();
        JSONObject json;

        try {
            jsonArray = new JSONArray();
            jsonArray.put(0, value.appName);
            jsonArray.put(1, value.timestamp);
            // If building the array threw, the new entry is simply missing from the write below.
            data.put(value.packageName, jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ArrayList<TvAppLinksFragment.PlaystoreShortcut> savedValues = getPlaystoreShortcuts();

        if (savedValues != null && !savedValues.isEmpty()) {
            JSONArray jsonArrayTemp;
            for (TvAppLinksFragment.PlaystoreShortcut savedValue : savedValues) {
                if (!savedValue.key.equals(value.key)) {
                    try {
                        jsonArrayTemp = new JSONArray();
                        jsonArrayTemp.put(0, savedValue.appName);
                        jsonArrayTemp.put(1, savedValue.timestamp);
                        data.put(savedValue.key, jsonArrayTemp);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // new JSONObject(Map) makes each map key an object key with its JSONArray as the value,
        // giving a string such as {"a":["A",1]}.
        json = new JSONObject(data);

        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(PREF_KEY_PLAYSTORELINK_KEYS_ARRAY, json.toString());
        // commit writes synchronously on the calling thread, and its success result is ignored.
        editor.commit();

        Log.v("Settings#putPlaystoreShortcut: key=" + value.key + ", name=" + value.appName +
                ", result=" + json.toString());
    }

    /**
     * Rewrites the list without the given key. An unknown key rewrites it unchanged, and an empty
     * store is left untouched with no write.
     */
    public void requestClearPlaystoreShortcut(String key) {
        ArrayList<TvAppLinksFragment.PlaystoreShortcut> values = getPlaystoreShortcuts();

        if (values == null || values.isEmpty()) {
            return;
        }

        HashMap<String, JSONArray> data = new HashMap<String, JSONArray>();
        JSONArray jsonArrayTemp;
        JSONObject json;

        for (TvAppLinksFragment.PlaystoreShortcut value : values) {
            if (!value.key.equals(key)) {
                try {
                    jsonArrayTemp = new JSONArray();
                    jsonArrayTemp.put(0, value.appName);
                    jsonArrayTemp.put(1, value.timestamp);
                    data.put(value.key, jsonArrayTemp);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        json = new JSONObject(data);

        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(PREF_KEY_PLAYSTORELINK_KEYS_ARRAY, json.toString());
        editor.commit();

        Log.v("Settings#requestClearPlaystoreShortcut: key=" + key + ", result=" + json.toString());
    }

    public ArrayList<TvAppLinksFragment.PlaystoreShortcut> getPlaystoreShortcuts() {
        String rawData = mPreferences.getString(PREF_KEY_PLAYSTORELINK_KEYS_ARRAY, null);
        JSONObject json;
        JSONArray jsonArray;
        Iterator<String> iter;
        ArrayList<TvAppLinksFragment.PlaystoreShortcut> results = new ArrayList<TvAppLinksFragment.PlaystoreShortcut>();

        Log.v("Settings#getPlaystoreShortcuts, rawData=" + rawData);

        // Nothing stored yet gives an empty list, never null.
        if (rawData == null || rawData.isEmpty()) {
            return results;
        }

        try {
            json = new JSONObject(rawData);
            iter = json.keys();

            String key;
            while (iter.hasNext()) {
                key = iter.next();
                // A value that is not an array, or a missing index, throws. Entries parsed before
                // the failure are still returned, and the rest are lost from this read.
                jsonArray = json.getJSONArray(key);
                // The constructor order is appName, key, timestamp, matching array slots 0 and 1
                // written by the put methods.
                results.add(new TvAppLinksFragment.PlaystoreShortcut(jsonArray.getString(0), key, jsonArray.getLong(1)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return results;
    }

    /**
     * Uses the same replace-by-key merge as putPlaystoreShortcut, keyed by setting.key and storing
     * [category, timestamp].
     */
    public void putSetting(SettingsViewerFragment.SettingsProperty setting) {
        JSONArray jsonArray;
        HashMap<String, JSONArray> data = new HashMap<String, JSONArray>();
        JSONObject json;

        try {
            jsonArray = new JSONArray();
            jsonArray.put(0, setting.category);
            jsonArray.put(1, setting.timestamp);
            data.put(setting.key, jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ArrayList<SettingsViewerFragment.SettingsProperty> savedSettings = getSettings();

        if (savedSettings != null && !savedSettings.isEmpty()) {
            JSONArray jsonArrayTemp;
            for (SettingsViewerFragment.SettingsProperty savedSetting : savedSettings) {
                if (!savedSetting.key.equals(setting.key)) {
                    try {
                        jsonArrayTemp = new JSONArray();
                        jsonArrayTemp.put(0, savedSetting.category);
                        jsonArrayTemp.put(1, savedSetting.timestamp);
                        data.put(savedSetting.key, jsonArrayTemp);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        json = new JSONObject(data);

        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(PREF_KEY_SETTING_KEYS_ARRAY, json.toString());
        editor.commit();

        Log.v("Settings#putString: obj=" + setting + ", result=" + json.toString());
    }

    /**
     * Removes one setting the same way requestClearPlaystoreShortcut removes a shortcut; if
     * nothing is stored, no write happens.
     */
    public void requestClear(String key) {
        ArrayList<SettingsViewerFragment.SettingsProperty> savedSettings = getSettings();

        if (savedSettings == null || savedSettings.isEmpty()) {
            return;
        }

        HashMap<String, JSONArray> data = new HashMap<String, JSONArray>();
        JSONArray jsonArrayTemp;
        JSONObject json;

        for (SettingsViewerFragment.SettingsProperty setting : savedSettings) {
            if (!setting.key.equals(key)) {
                try {
                    jsonArrayTemp = new JSONArray();
                    jsonArrayTemp.put(0, setting.category);
                    jsonArrayTemp.put(1, setting.timestamp);
                    data.put(setting.key, jsonArrayTemp);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        json = new JSONObject(data);

        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(PREF_KEY_SETTING_KEYS_ARRAY, json.toString());
        editor.commit();

        Log.v("Settings#requestClear: key=" + key + ", result=" + json.toString());
    }

    /**
     * Parses the stored settings string, with the same empty and error handling as
     * getPlaystoreShortcuts.
     */
    public ArrayList<SettingsViewerFragment.SettingsProperty> getSettings() {
        String rawData = mPreferences.getString(PREF_KEY_SETTING_KEYS_ARRAY, null);
        JSONObject json;
        JSONArray jsonArray;
        Iterator<String> iter;
        ArrayList<SettingsViewerFragment.SettingsProperty> results = new ArrayList<SettingsViewerFragment.SettingsProperty>();

        Log.v("Settings#getSettings, rawData=" + rawData);

        if (rawData == null || rawData.isEmpty()) {
            return results;
        }

        try {
            json = new JSONObject(rawData);
            iter = json.keys();

            String key;
            while (iter.hasNext()) {
                key = iter.next();
                jsonArray = json.getJSONArray(key);
                // Slot 0 is read back as an int, so the category written by putSetting must be
                // int-compatible or parsing stops here. The fourth constructor argument is always
                // null because the stored form keeps no value for it.
                results.add(new SettingsViewerFragment.SettingsProperty(key, jsonArray.getInt(0), jsonArray.getLong(1), null));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return results;
    }
}
