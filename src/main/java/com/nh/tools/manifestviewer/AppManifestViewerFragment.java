package com.nh.tools.manifestviewer;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nh.tools.AppListActivity.AppEntry;
import com.nh.tools.AppListActivity.AppListAdapter;
import com.nh.tools.AppListActivity.AppListLoader;
import com.nh.tools.R;
import com.nh.tools.util.Log;
import com.nh.tools.util.Utilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

public class AppManifestViewerFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<AppEntry>>, AdapterView.OnItemClickListener {
    private static final String TAG = "Tools";

    private AppListAdapter mAdapter;
    private GridView mGridView;
    private Context mContext;
    private int mLoaderId = -1;

    /**
     * Fragment Callbacks
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is used for the parser and for toasts. Dialogs and views use
        // getActivity() instead, since they need an activity context.
        mContext = getActivity().getApplicationContext();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initLoader with id 0 reuses an existing loader of that id rather than starting a new
        // load.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mAdapter = new AppListAdapter(getActivity(), false);

        View rootView = inflater.inflate(R.layout.grid_app_list, null, false);
        mGridView = (GridView) rootView.findViewById(R.id.apps);
        mGridView.setOnItemClickListener(this);
        mGridView.setAdapter(mAdapter);
        mGridView.setFocusable(false);
        return rootView;
    }

    @Override
    public Loader<List<AppEntry>> onCreateLoader(int id, Bundle args) {
        mLoaderId = id;
        // Installed-apps mode is used because only the package name of each entry is needed here.
        return new AppListLoader(getActivity(), AppListLoader.APP_LIST_LOADER_MODE_INSTALLED_APPS);
    }

    /**
     * OnItemClickListener Interface Methods
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final AppEntry app = mAdapter.getItem(position);
        Log.v(TAG, "onItemClick: " + app.mInfo.packageName);

        // The result is null only when the package cannot be resolved. Otherwise a path comes back
        // even if writing failed, so reading it below can still fail or yield nothing.
        String path = ManifestParser.createManifestXml(mContext, app.mInfo.packageName);
        if (null == path) {
            Toast.makeText(mContext, "Cannot create file for " + app.mInfo.packageName, Toast.LENGTH_LONG).show();
            return;
        }

        StringBuilder xmlString = new StringBuilder();
        try {
            // readLine strips line terminators, so '\n' is appended after each line. On an
            // exception, the lines read so far are kept.
            BufferedReader br = new BufferedReader(new FileReader(new File(path)));
            String line;
            while ((line = br.readLine()) != null) {
                xmlString.append(line);
                xmlString.append('\n');
            }
            br.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // An empty buffer, whether from a missing or unreadable file or from a file with no lines,
        // ends the click without a dialog.
        if (xmlString == null || TextUtils.isEmpty(xmlString)) {
            Log.v("XML-text is empty");
            return;
        }

        TextView xml = new TextView(getActivity());
        xml.setText(xmlString);
        // applyDimension turns 5 dp into pixels, and setTextSize(float) reads that number as sp.
        // At density 2, for example, 10 is passed and shown as 10 sp.
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        xml.setTextSize(textSize);
        xml.setBackgroundColor(Color.WHITE);
        xml.setTextColor(Color.DKGRAY);
        // FILL_PARENT is the older name for MATCH_PARENT.
        xml.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ScrollView scrollView = new ScrollView(getActivity());
        scrollView.addView(xml);
        scrollView.setVerticalScrollBarEnabled(true);
        scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(app.mInfo.packageName);
        builder.setView(scrollView);
        builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNeutralButton("Send", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // The stream points at the file ManifestParser wrote. The receiving app reads it
                // from that path.
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + path));
                // NEW_TASK lets the chosen app start in its own task.
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(shareIntent);
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void onLoadFinished(Loader<List<AppEntry>> loader, List<AppEntry> data) {
        mAdapter.setData(data);

        // make the grid focusable again shortly after the data arrives
        Handler handler = new Handler();
        // Same delayed focus restore as in the launcher grid, using the shared delay constant.
        handler.postDelayed(new Runnable() {
            public void run() {
                mGridView.setFocusable(true);
            }
        }, Utilities.Constants.DELAY_FOCUS_SWITCH_MILLS);
    }

    @Override
    public void onLoaderReset(Loader<List<AppEntry>> loader) {
        // Clears the adapter so it no longer shows the list from the loader being reset.
        mAdapter.setData(null);
    }
}
