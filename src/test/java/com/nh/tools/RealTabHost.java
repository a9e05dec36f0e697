package com.nh.tools;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Has Robolectric run Android's own TabHost, as a device does: its built-in ShadowTabHost keeps
 * the tabs to itself, leaves the TabWidget empty and shows no tab until one is chosen.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
