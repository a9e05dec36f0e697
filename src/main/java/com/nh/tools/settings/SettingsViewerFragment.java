/*
 * Lets the user pick a settings table (global, secure or system) and a key, then reads and shows
 * that key's current value. Two spinners set the shared category index and key, which the submit
 * button reads. Submit stores key, category and time in SettingPreferences without the value, and
 * adds the row to a list sorted newest first. Saved entries are reloaded when the view is built,
 * and updateSettings fills in their live values. A long press removes an entry by key and rebuilds
 * the list from the preferences.
 */
package com.nh.tools.settings;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.nh.tools.R;
import com.nh.tools.util.SettingPreferences;
import com.nh.tools.util.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SettingsViewerFragment extends Fragment {

	private ImageView mImageViewSubmit;
	private SettingPreferences mSettings;
	private ArrayAdapter<String> mAdapterCategories;
	private ArrayAdapter<String> mAdapterKeysGlobal;
	private ArrayAdapter<String> mAdapterKeysSecure;
	private ArrayAdapter<String> mAdapterKeysSystem;
	private MyAdapter mAdapter;
	private Spinner mSpinnerCategory;
	private Spinner mSpinnerKey;
	private ListView mListView;
	/**
	 * Key chosen in the key spinner; submit reads it as the settings name to query.
	 */
	private String mCurrentKeyValue;
	/**
	 * Index into sSettingCategories. It picks both the key adapter shown and the Settings table
	 * read on submit.
	 */
	private int mPositionCategory;
	private Context mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity().getApplicationContext();
		mSettings = new SettingPreferences(mContext);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// These defaults match the global key adapter installed on the key spinner below, so the
		// submit button works before any selection.
		mPositionCategory = Utilities.Constants.SettingsViewer.SETTINGS_CATEGORY_INDEX_GLOBAL;
		mCurrentKeyValue = Utilities.Constants.SettingsViewer.sKeysGlobal[0];
		
		mAdapterCategories = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_spinner_item,
				Utilities.Constants.SettingsViewer.sSettingCategories);
		mAdapterKeysGlobal = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_spinner_item,
				Utilities.Constants.SettingsViewer.sKeysGlobal);
		mAdapterKeysSecure = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_spinner_item,
				Utilities.Constants.SettingsViewer.sKeysSecure);
		mAdapterKeysSystem = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_spinner_item,
				Utilities.Constants.SettingsViewer.sKeysSystem);

		View v = inflater.inflate(R.layout.settings_viewer, null, false);
		mSpinnerCategory = (Spinner) v.findViewById(R.id.spinner_category);
		mSpinnerCategory.setAdapter(mAdapterCategories);
		mSpinnerCategory.setSelection(mPositionCategory);
		mSpinnerCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				mPositionCategory = position;
				// Switching category swaps in the key list for that table; any other position
				// leaves the current key adapter in place.
				switch (mPositionCategory) {
				case Utilities.Constants.SettingsViewer.SETTINGS_CATEGORY_INDEX_GLOBAL:
					mSpinnerKey.setAdapter(mAdapterKeysGlobal);
					break;
				case Utilities.Constants.SettingsViewer.SETTINGS_CATEGORY_INDEX_SECURE:
					mSpinnerKey.setAdapter(mAdapterKeysSecure);
					break;
				case Utilities.Constants.SettingsViewer.SETTINGS_CATEGORY_INDEX_SYSTEM:
					mSpinnerKey.setAdapter(mAdapterKeysSystem);
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		mSpinnerKey = (Spinner) v.findViewById(R.id.spinner_key);
		mSpinnerKey.setAdapter(mAdapterKeysGlobal);
		mSpinnerKey.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				mCurrentKeyValue = (String) mSpinnerKey
						.getItemAtPosition(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		mImageViewSubmit = (ImageView) v
				.findViewById(R.id.imageview_submit_setting);
		mImageViewSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				String value;
				// The value always comes from the table matching the current category; an unknown
				// category returns without recording anything.
				switch (mPositionCategory) {
				case Utilities.Constants.SettingsViewer.SETTINGS_CATEGORY_INDEX_GLOBAL:
					value = Settings.Global.getString(
							mContext.getContentResolver(), mCurrentKeyValue);
					break;
				case Utilities.Constants.SettingsViewer.SETTINGS_CATEGORY_INDEX_SECURE:
					value = Settings.Secure.getString(
							mContext.getContentResolver(), mCurrentKeyValue);
					break;
				case Utilities.Constants.SettingsViewer.SETTINGS_CATEGORY_INDEX_SYSTEM:
					value = Settings.System.getString(
							mContext.getContentResolver(), mCurrentKeyValue);
					break;
				default:
					return;
				}
				
				// A missing or empty setting is shown as the R.string.empty text rather than a
				// blank cell.
				if( value == null || value.isEmpty() )
					value = mContext.getResources().getString(R.string.empty);
				
				// The stored entry and the displayed row share one timestamp, so they sort the
				// same way now and after a reload. Only key, category and time are persisted; the
				// value is re-read on each load.
				long currentTime = System.currentTimeMillis();
				mSettings.putSetting( new SettingsProperty(mCurrentKeyValue, mPositionCategory, currentTime, null) );
				
				// putItem replaces the row with the same key or appends it, then re-sorts. The
				// adapter is then set on the list again.
				mAdapter.putItem( new SettingsProperty(mCurrentKeyValue, mPositionCategory, currentTime, value) );
				mListView.setAdapter(mAdapter);
			}
		});

		// Saved entries get their current values before the adapter is built, and the adapter
		// sorts them.
		ArrayList<SettingsProperty> list = updateSettings( mSettings.getSettings() );
		mAdapter = new MyAdapter(getActivity(), list);
		mListView = (ListView) v.findViewById(R.id.listview_settings);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemLongClickListener( new AdapterView.OnItemLongClickListener(){

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Removal is by key. The whole list is rebuilt from the preferences with fresh
				// values, and the long click is reported as not consumed.
				SettingsProperty item = (SettingsProperty)mAdapter.getItem(position);
				mSettings.requestClear( item.key );
				mAdapter.putList( updateSettings( mSettings.getSettings() ) );
				return false;
			}
			
		});
		
		return v;
	}
	
	/**
	 * Replaces each element of the given list in place with a copy holding the live value, then
	 * returns that same list. Key, category and timestamp are kept. An unknown category falls
	 * through with a null value and gets the placeholder.
	 */
	private ArrayList<SettingsProperty> updateSettings(ArrayList<SettingsProperty> settings)
	{
		for( int i = 0; i < settings.size(); i++ )
		{
			SettingsProperty setting = settings.get(i);
			String value = null;
			switch (setting.category) {
			case Utilities.Constants.SettingsViewer.SETTINGS_CATEGORY_INDEX_GLOBAL:
				value = Settings.Global.getString(
						mContext.getContentResolver(), setting.key);
				break;
			case Utilities.Constants.SettingsViewer.SETTINGS_CATEGORY_INDEX_SECURE:
				value = Settings.Secure.getString(
						mContext.getContentResolver(), setting.key);
				break;
			case Utilities.Constants.SettingsViewer.SETTINGS_CATEGORY_INDEX_SYSTEM:
				value = Settings.System.getString(
						mContext.getContentResolver(), setting.key);
				break;
			}
			
			if( value == null || value.isEmpty() )
				value = mContext.getResources().getString(R.string.empty);
			
			settings.set(i, new SettingsProperty(setting.key, setting.category, setting.timestamp, value) );
		}
		
		return settings;
	}

	/**
	 * Backs the list view with a reference to the caller's list, not a copy, so sorting and
	 * putItem change that list directly.
	 */
	private class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private List<SettingsProperty> mList;

		public MyAdapter(Context context, List<SettingsProperty> list) {
			mInflater = LayoutInflater.from(context);
			mList = list;

			// The caller's list itself is sorted, newest first.
			Collections.sort(mList, new SettingsComparator());
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.three_values_list_item, parent, false);
			}

			TextView key = (TextView) convertView
					.findViewById(R.id.textview_key);
			TextView category = (TextView) convertView
					.findViewById(R.id.textview_category);
			TextView value = (TextView) convertView
					.findViewById(R.id.textview_value);

			SettingsProperty settings = mList.get(position);
			key.setText(settings.key);
			category.setText(Utilities.Constants.SettingsViewer.sSettingCategories[settings.category]);
			value.setText(settings.value);

			return convertView;
		}
		
		/**
		 * The new list is shown in the order given; it is not re-sorted here.
		 */
		public void putList(ArrayList<SettingsProperty> list) {
			mList = list;
			notifyDataSetChanged();
		}

		/**
		 * Rows match on key only, so the same key read from another category replaces the earlier
		 * row instead of adding one.
		 */
		public void putItem(SettingsProperty item) {
			int index = -1;
			for( int i = 0; i< mList.size(); i++ )
			{
				if( mList.get(i).key.equals(item.key) ) {
					index = i;
					break;
				}
			}
			if( index != -1 )
				mList.set(index, item);
			else
				mList.add(item);

			// sort when enter new data
			Collections.sort(mList, new SettingsComparator());
			
			notifyDataSetChanged();
		}
	}

	public class SettingsComparator implements Comparator<SettingsProperty> {

		@Override
		public int compare(SettingsProperty lhs, SettingsProperty rhs) {
			// Comparing rhs to lhs gives descending order: with lhs at 1000 and rhs at 2000 the
			// result is positive, so the newer rhs sorts first.
			return Long.compare(rhs.timestamp, lhs.timestamp);
		}
	}

	/**
	 * A plain holder for one list row. When saved through SettingPreferences, value is null.
	 */
	public static class SettingsProperty {
		public String key;
		public int category;
		public long timestamp;
		public String value;
		
		public SettingsProperty( String _key, int _category, long _timestamp, String _value ) {
			key = _key;
			category = _category;
			timestamp = _timestamp;
			value = _value;
		}
	}
}
