package com.mitavio.sdk.utils;

import android.util.Log;

/**
 * Stand-in for the Mitavio ad SDK: its developer log. Debug lines only while logging is enabled
 * (InitConfiguration.logEnable); errors always.
 */
public class DeveloperLog {
    private static final String TAG = "OmAds";
    public static volatile boolean enabled;

    public static void LogD(String msg, Throwable t) {
        if (enabled) {
            Log.d(TAG, msg, t);
        }
    }

    public static void LogE(String msg) {
        Log.e(TAG, msg);
    }
}
