/*
 * Collects key/value pairs from the JVM's system properties and from the lines printed by the
 * getprop command, then lists them with the key as title and the value as subtitle. onCreateView
 * passes a single list first through getSystemProperties and then through getProp; each appends to
 * the list it is given and returns that same list. The resulting list is handed to a read-only
 * adapter that backs the ListView.
 */
package com.nh.tools.systemprop;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nh.tools.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

public class SystemPropertiesViewerFragment extends Fragment {
    private static final String TAG = "Tools";

    private MyAdapter mAdapter;

    private Context mContext;

    private ListView mListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity().getApplicationContext();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Returns true only for null, which readLine returns once the command's output stream is
     * exhausted.
     */
    private boolean isEndOfOutput(String line) {
        if (line == null) {
            return true;
        }
        return false;
    }


    /**
     * Runs getprop as a child process and appends one entry per output line to results, returning
     * the same list. The key is the text between the first '[' and the first ']', and the value is
     * the text between the last '[' and the last ']'; for the line [a.b]: [on] that gives key a.b
     * and value on. An IOException is printed, and whatever was appended before it is still
     * returned.
     */
    private ArrayList<SystemProperty> getProp(ArrayList<SystemProperty> results) {
        try {
            ArrayList<String> commandLine = new ArrayList<String>();
            commandLine.add("getprop");


            Process p = Runtime.getRuntime().exec(commandLine.toArray(
                    new String[commandLine.size()]));

            BufferedReader br = new BufferedReader(new InputStreamReader(p
                    .getInputStream()), 1024);
            // Starts non-null so the loop condition passes on the first pass; the readLine inside
            // the loop decides when the loop ends.
            String line = "";
            while (!isEndOfOutput(line)) {
                line = br.readLine();
                // The null that marks the end of the stream is skipped here and then stops the
                // loop at the next condition check.
                if (line == null) continue;
                SystemProperty result = new SystemProperty();
                result.key = line.substring(line.indexOf("[") + 1,
                        line.indexOf("]"));
                result.value = line.substring(line.lastIndexOf("[") + 1,
                        line.lastIndexOf("]"));
                results.add(result);
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return results;
    }

    /**
     * Appends every JVM system property as a key/value entry, in the order the Properties
     * enumeration yields the names, and returns the same list.
     */
    private ArrayList<SystemProperty> getSystemProperties(ArrayList<SystemProperty> results) {
        Properties props = System.getProperties();
        Enumeration<?> e = props.propertyNames();
        while (e.hasMoreElements()) {
            SystemProperty result = new SystemProperty();
            result.key = (String) e.nextElement();
            result.value = props.getProperty(result.key);
            results.add(result);
        }
        return results;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // JVM properties come first and getprop entries after them, with no sorting or removal of
        // duplicate keys between the two groups.
        ArrayList<SystemProperty> list = new ArrayList<>();
        list = getSystemProperties(list);
        list = getProp(list);
        mAdapter = new MyAdapter(getActivity(), list);

        View v = inflater.inflate(R.layout.fragment_list, null, false);
        mListView = (ListView) v.findViewById(R.id.listview);
        mListView.setAdapter(mAdapter);

        return v;
    }

    /**
     * Read-only adapter over the list it is given: it never modifies the list, and it uses the
     * position as the item id.
     */
    private class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<SystemProperty> mList;

        public MyAdapter(Context context, List<SystemProperty> list) {
            mInflater = LayoutInflater.from(context);
            mList = list;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the ListView supplies one and inflates a new row only
            // otherwise.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.two_line_list_item, parent, false);
            }

            TextView title = (TextView) convertView.findViewById(R.id.title);
            TextView sub = (TextView) convertView.findViewById(R.id.sub_title);

            SystemProperty prop = mList.get(position);

            title.setText(prop.key);
            sub.setText(prop.value);
            return convertView;
        }

        public int getCount() {
            return mList.size();
        }

        public Object getItem(int arg0) {
            return mList.get(arg0);
        }

        public long getItemId(int arg0) {
            return arg0;
        }
    }

    /**
     * Plain holder for one key/value pair; both loaders set its fields right after constructing
     * it.
     */
    private static class SystemProperty {
        public String key;
        public String value;
    }
}
