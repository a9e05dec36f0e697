/*
 * Keeps a user-editable list of app store shortcuts that is persisted through SettingPreferences
 * and shown newest first. onCreateView builds the adapter on an empty list and then lets
 * createInitialContents load the saved shortcuts, or seed defaults when none exist. The submit
 * button turns the two text fields into a new shortcut. Tapping a row opens a menu that either
 * opens the package's market details page or deletes the shortcut. Each add and delete is applied
 * both to the preferences and to the adapter, and the package name serves as the key that
 * identifies a shortcut in both places.
 */
package com.nh.tools.tvapplink;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nh.tools.R;
import com.nh.tools.util.Log;
import com.nh.tools.util.SettingPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TvAppLinksFragment extends Fragment implements AdapterView.OnItemClickListener {
    private static final String TAG = "Tools";
    private MyAdapter mAdapter;
    private Context mContext;
    private EditText mEdittextAppName;
    private EditText mEdittextPackageName;
    private ImageView mImageViewSubmit;
    private ListView mListView;
    /**
     * Persistent store for the shortcuts; every add and delete goes here as well as to the adapter
     * so that the two stay in step.
     */
    private SettingPreferences mSettings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mSettings = new SettingPreferences(mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ArrayList<PlaystoreShortcut> list = new ArrayList<>();
        // The adapter must exist before createInitialContents runs, because that method fills it
        // directly.
        mAdapter = new MyAdapter(getActivity(), list);

        createInitialContents();

        View v = inflater.inflate(R.layout.tvapps_recommend_viewer, null, false);
        mListView = (ListView) v.findViewById(R.id.listview_tv_app_links);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        mEdittextAppName = (EditText) v.findViewById(R.id.edittext_title);
        mEdittextPackageName = (EditText) v.findViewById(R.id.edittext_link);
        mImageViewSubmit = (ImageView) v.findViewById(R.id.imageview_submit_setting);
        mImageViewSubmit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.v("edittextAppName = " + mEdittextAppName.getText().toString() +
                        ", edittextPackageName=" + mEdittextPackageName.getText().toString());
                String appName;
                String packageName;
                // An empty field falls back to its hint, so submitting with both fields empty adds
                // the hinted app name and package.
                if (mEdittextAppName.getText() == null || mEdittextAppName.getText().length() == 0) {
                    appName = mEdittextAppName.getHint().toString();
                } else {
                    appName = mEdittextAppName.getText().toString();
                }
                if (mEdittextPackageName.getText() == null || mEdittextPackageName.getText().length() == 0) {
                    packageName = mEdittextPackageName.getHint().toString();
                } else {
                    packageName = mEdittextPackageName.getText().toString();
                }
                // Using the current time as the timestamp puts the new shortcut at the top of the
                // newest-first list. A package that is already listed is replaced rather than
                // duplicated, because the key is the package name.
                PlaystoreShortcut shortcut = new PlaystoreShortcut(appName, packageName, System.currentTimeMillis());
                mSettings.putPlaystoreShortcut(shortcut);
                mAdapter.addItem(shortcut);
            }
        });
        return v;
    }

    /**
     * Shows a menu for the tapped row: choice 0 opens the package's market details page, choice 1
     * deletes the shortcut, and any other index does nothing.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final PlaystoreShortcut shortcut = (PlaystoreShortcut) mAdapter.getItem(position);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        Log.v(TAG, "onItemClicked: " + shortcut.packageName);
        builder.setItems(R.array.playstore_shortcut_menu, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        String query = "market://details?id=" + shortcut.packageName;
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(query));
                        Log.v(TAG, "Launch: " + intent.getDataString());
                        // NO_HISTORY keeps the opened store activity off the back stack once the
                        // user leaves it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(mContext, "Cannot open " + query, Toast.LENGTH_LONG).show();
                        }
                        break;
                    case 1:
                        // Preferences remove the shortcut by key, while the adapter removes it by
                        // instance. The instance from getItem is the one held in the list, so
                        // List.remove finds it even though the class does not override equals.
                        mSettings.requestClearPlaystoreShortcut(shortcut.key);
                        mAdapter.deleteItem(shortcut);
                        break;
                    default:
                        break;
                }
            }
        });
        builder.create();
        builder.show();
    }

    /**
     * Shows the saved shortcuts when the store returns a non-empty list. Only when it returns null
     * or an empty list are three defaults created, saved and added.
     */
    private void createInitialContents() {
        ArrayList<PlaystoreShortcut> shortcuts = mSettings.getPlaystoreShortcuts();
        if (shortcuts != null && shortcuts.size() != 0) {
            mAdapter.addItems(shortcuts);
            return;
        }
        // The offsets of +100, +50 and +0 ms fix the seeded order under the newest-first sort: the
        // first seed ends up on top and the last at the bottom.
        long time = System.currentTimeMillis();
        PlaystoreShortcut shortcut = new PlaystoreShortcut("Chrome", "com.android.chrome", time + 100);
        mSettings.putPlaystoreShortcut(shortcut);
        mAdapter.addItem(shortcut);

        shortcut = new PlaystoreShortcut("ES File Browser", "com.estrongs.android.pop", time + 50);
        mSettings.putPlaystoreShortcut(shortcut);
        mAdapter.addItem(shortcut);

        shortcut = new PlaystoreShortcut("Rotation Locker", "com.devasque.rotationlocker", time);
        mSettings.putPlaystoreShortcut(shortcut);
        mAdapter.addItem(shortcut);
    }

    private class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<PlaystoreShortcut> mList;

        /**
         * Sorts the caller's list in place, so the list passed in is reordered as well.
         */
        public MyAdapter(Context context, List<PlaystoreShortcut> list) {
            this.mInflater = LayoutInflater.from(context);
            this.mList = list;
            Collections.sort(this.mList, new PlaystoreShortcutComparator());
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = this.mInflater.inflate(R.layout.two_line_list_item, parent, false);
            }
            TextView title = (TextView) convertView.findViewById(R.id.title);
            TextView sub = (TextView) convertView.findViewById(R.id.sub_title);
            PlaystoreShortcut marketLink = this.mList.get(position);
            title.setText(marketLink.appName);
            sub.setText(marketLink.packageName);
            return convertView;
        }

        public int getCount() {
            return this.mList.size();
        }

        /**
         * Replaces the backing list with the given one rather than appending to it, then sorts it
         * in place.
         */
        public void addItems(ArrayList<PlaystoreShortcut> links) {
            this.mList = links;
            Collections.sort(this.mList, new PlaystoreShortcutComparator());
            notifyDataSetChanged();
        }

        public void addItem(PlaystoreShortcut link) {
            // A linear search by key: a match is overwritten in its slot, otherwise the link is
            // appended, and the sort afterwards moves it to its timestamp position. For example,
            // re-adding a package saved at time 5 with time 9 replaces that row and moves it ahead
            // of a row at time 7.
            int index = -1;
            for (int i = 0; i < this.mList.size(); i++) {
                if (this.mList.get(i).key.equals(link.key)) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                this.mList.set(index, link);
            } else {
                this.mList.add(link);
            }
            Collections.sort(this.mList, new PlaystoreShortcutComparator());
            notifyDataSetChanged();
        }

        public Object getItem(int arg0) {
            return this.mList.get(arg0);
        }

        public void deleteItem(PlaystoreShortcut value) {
            this.mList.remove(value);
            Collections.sort(this.mList, new PlaystoreShortcutComparator());
            notifyDataSetChanged();
        }

        /**
         * The id is just the position, so ids shift whenever the list is re-sorted or changed.
         */
        public long getItemId(int arg0) {
            return arg0;
        }
    }

    /**
     * The key always equals packageName; it is the identity addItem matches on and the value
     * passed to requestClearPlaystoreShortcut.
     */
    public static class PlaystoreShortcut {
        public String appName;
        public String key;
        public String packageName;
        public long timestamp;

        public PlaystoreShortcut(String _appName, String _packageName, long _timestamp) {
            this.key = _packageName;
            this.appName = _appName;
            this.packageName = _packageName;
            this.timestamp = _timestamp;
        }
    }

    public class PlaystoreShortcutComparator implements Comparator<PlaystoreShortcut> {
        public int compare(PlaystoreShortcut lhs, PlaystoreShortcut rhs) {
            // The arguments are swapped to sort by descending timestamp. For timestamps 100 and 50
            // it returns Long.compare(50, 100) = -1, so the entry at 100 comes first; equal
            // timestamps compare as 0.
            return Long.compare(rhs.timestamp, lhs.timestamp);
        }
    }
}
