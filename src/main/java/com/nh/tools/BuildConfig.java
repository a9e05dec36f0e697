package com.nh.tools;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
