package com.vellavik.android.d61en;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
