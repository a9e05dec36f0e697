/*
 * Builds a tabbed screen where each tab shows one tool fragment, and swaps those fragments when
 * the tab changes. onCreate creates one fragment per tool in a map keyed by tab tag. It then adds
 * the tabs to the TabHost, leaving out the TV links tab unless the UI mode is television and the
 * logo tab below KITKAT_WATCH. On each tab change, onTabChanged detaches the fragment shown
 * before, then adds or reattaches the chosen one in the shared tab content area. The map, the tag
 * strings and the current fragment are the state both methods share.
 */
package com.nh.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.UiModeManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;

import com.nh.tools.appkiller.AppKillerFragment;
import com.nh.tools.gamepad.GamepadCheckerFragment;
import com.nh.tools.launcher.AppLauncher;
import com.nh.tools.manifestviewer.AppManifestViewerFragment;
import com.nh.tools.settings.SettingsViewerFragment;
import com.nh.tools.snitcher.apk.ApkSnitcherFragment;
import com.nh.tools.snitcher.banner.AppLogoSnitcherFragment;
import com.nh.tools.snitcher.icon.AppIconSnitcherFragment;
import com.nh.tools.systemprop.SystemPropertiesViewerFragment;
import com.nh.tools.tvapplink.TvAppLinksFragment;
import com.nh.tools.util.Log;

import java.util.HashMap;

public class MainActivity extends Activity implements OnTabChangeListener {
	final private static String TAG = "Tools";

	final private static String TAB_ID_APP_LAUNCHER = "app_launcher";
	final private static String TAB_ID_APP_KILLER = "tab_app_killer";
	final private static String TAB_ID_TV_APPS_RECOMMEND = "tab_tv_apps_recommend";
	final private static String TAB_ID_APP_ICON_SNITCHER = "tab_app_icon_snitcher";
    final private static String TAB_ID_APP_LOGO_SNITCHER = "tab_app_logo_snitcher";
	final private static String TAB_ID_APP_MANIFEST_VIEWER = "tab_manifest_viewer";
	final private static String TAB_ID_APK_SNITCHER = "tab_apk_snitcher";
	final private static String TAB_ID_GAMEPAD_CHECKER = "tab_gamepad_checker";
	final private static String TAB_ID_SYSTEM_PROPERTIES = "tab_system_properties";
	final private static String TAB_ID_SETTINGS = "tab_settings_viewer";
	
	private TabHost mTabHost;
	/**
	 * Suffix appended to every tab id in this activity instance. Map keys and tab specs must both
	 * use the same suffixed string, or mTabFragments.get returns null for a tab.
	 */
	private String mTimestamp;
	/**
	 * Fragment attached by the last tab change; null until the first one.
	 */
	private Fragment mCurrentFragment;
	/**
	 * Maps each full tab tag to the single fragment instance that tab shows.
	 */
	private HashMap<String, Fragment> mTabFragments;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_tabs);
		
		// Example: a clock value of 1000 turns the killer tab's tag into "tab_app_killer1000".
		mTimestamp = Long.toString(System.currentTimeMillis());
		
		// All ten fragments are built here, even those whose tab is skipped below; a skipped tab's
		// fragment is simply never shown.
		mTabFragments = new HashMap<String, Fragment>();
		mTabFragments.put(TAB_ID_APP_LAUNCHER + mTimestamp, new AppLauncher());
		mTabFragments.put(TAB_ID_APP_KILLER + mTimestamp, new AppKillerFragment());
		mTabFragments.put(TAB_ID_TV_APPS_RECOMMEND + mTimestamp, new TvAppLinksFragment());
		mTabFragments.put(TAB_ID_APP_ICON_SNITCHER + mTimestamp, new AppIconSnitcherFragment());
		mTabFragments.put(TAB_ID_APP_LOGO_SNITCHER + mTimestamp, new AppLogoSnitcherFragment());
		mTabFragments.put(TAB_ID_APP_MANIFEST_VIEWER + mTimestamp, new AppManifestViewerFragment());
		mTabFragments.put(TAB_ID_APK_SNITCHER + mTimestamp, new ApkSnitcherFragment());
		mTabFragments.put(TAB_ID_GAMEPAD_CHECKER + mTimestamp, new GamepadCheckerFragment());
		mTabFragments.put(TAB_ID_SYSTEM_PROPERTIES + mTimestamp, new SystemPropertiesViewerFragment());
		mTabFragments.put(TAB_ID_SETTINGS + mTimestamp, new SettingsViewerFragment());
		
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		// The listener is registered before any tab is added, so selections made while tabs are
		// being added also reach onTabChanged.
		mTabHost.setOnTabChangedListener(this); 
		mTabHost.setup();
		
		// Each spec names android.R.id.tabcontent only as its content view. The fragment
		// transaction in onTabChanged, not the TabHost, fills that container.
		TabSpec tabAppLaunchers = mTabHost.newTabSpec(TAB_ID_APP_LAUNCHER + mTimestamp)
				.setIndicator(getText(R.string.function_name_app_launcher))
				.setContent(android.R.id.tabcontent);
		TabSpec tabAppKiller = mTabHost.newTabSpec(TAB_ID_APP_KILLER + mTimestamp)
				.setIndicator(getText(R.string.function_name_app_killer))
				.setContent(android.R.id.tabcontent);
		TabSpec tabTvAppLinks = mTabHost.newTabSpec(TAB_ID_TV_APPS_RECOMMEND + mTimestamp)
				.setIndicator(getText(R.string.function_name_tv_recommend_apps))
				.setContent(android.R.id.tabcontent);
		TabSpec tabAppIconSnitcher = mTabHost.newTabSpec(TAB_ID_APP_ICON_SNITCHER + mTimestamp)
				.setIndicator(getText(R.string.function_name_icon_snitcher))
				.setContent(android.R.id.tabcontent);
		TabSpec tabAppLogoSnitcher = mTabHost.newTabSpec(TAB_ID_APP_LOGO_SNITCHER + mTimestamp)
		        .setIndicator(getText(R.string.function_name_logo_snitcher))
		        .setContent(android.R.id.tabcontent);
		TabSpec tabAppManifestViewer = mTabHost.newTabSpec(TAB_ID_APP_MANIFEST_VIEWER + mTimestamp)
				.setIndicator(getText(R.string.function_name_manifest_viewer))
				.setContent(android.R.id.tabcontent);
		TabSpec tabApkSnitcher = mTabHost.newTabSpec(TAB_ID_APK_SNITCHER + mTimestamp)
				.setIndicator(getText(R.string.function_name_apk_snitcher))
				.setContent(android.R.id.tabcontent);
		TabSpec tabGamepadChecker = mTabHost.newTabSpec(TAB_ID_GAMEPAD_CHECKER + mTimestamp)
				.setIndicator(getText(R.string.function_name_gamepad_checker))
				.setContent(android.R.id.tabcontent);
		TabSpec tabSystemPropertiesViewer = mTabHost.newTabSpec(TAB_ID_SYSTEM_PROPERTIES + mTimestamp)
				.setIndicator(getText(R.string.function_name_system_properties_viewer))
				.setContent(android.R.id.tabcontent);
		TabSpec tabSettingsViewer = mTabHost.newTabSpec(TAB_ID_SETTINGS + mTimestamp)
                .setIndicator(getText(R.string.function_name_settings_viewer))
                .setContent(android.R.id.tabcontent);
		
		mTabHost.addTab(tabAppLaunchers);
		mTabHost.addTab(tabAppKiller);

		// The TV links tab is added only when the device reports television UI mode.
		UiModeManager uiManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
		if(uiManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION){
			mTabHost.addTab(tabTvAppLinks);
		}

		mTabHost.addTab(tabAppIconSnitcher);
		// The logo tab is added only on API level KITKAT_WATCH (20) or higher.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            mTabHost.addTab(tabAppLogoSnitcher);
        }
		mTabHost.addTab(tabAppManifestViewer);
		mTabHost.addTab(tabApkSnitcher);
		mTabHost.addTab(tabGamepadChecker);
		mTabHost.addTab(tabSystemPropertiesViewer);
        mTabHost.addTab(tabSettingsViewer);
	}
	
	@SuppressLint("NewApi")
	public void onTabChanged(String id) {
		// Logs what the fragment manager already holds under this tag, which is null on a tab's
		// first visit.
		Log.v(TAG, "onTabChanged: " + id + ", fragment=" + getFragmentManager().findFragmentByTag(id));
		
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment f = mTabFragments.get(id);
		
		// Skipped on the first change, when nothing has been shown yet.
		if (mCurrentFragment != null) {
			Log.v(TAG, "onTabChanged: detach " + mCurrentFragment);
			ft.detach(mCurrentFragment);
		}
		
		// On a first visit, replace adds f with the tab tag as its tag, so later visits find it
		// and take the attach branch. On a later visit, attaching reuses the detached instance
		// instead of creating a new one.
		if (fm.findFragmentByTag(id) == null) {
			Log.v(TAG, "onTabChanged: add fragment=" + f);
	        ft.replace(android.R.id.tabcontent, f, id);
	    } else {
	    	Log.v(TAG, "onTabChanged: attach fragment=" + f);
	        ft.attach(f);
	    }
		
		ft.commit();
		// Runs the committed transaction now, so the tag lookup at the next tab change already
		// sees this fragment.
		fm.executePendingTransactions(); // Sync here
		
		// Recorded only after the transaction has run, so the next tab change detaches this
		// fragment.
		mCurrentFragment = f;
	}

}
