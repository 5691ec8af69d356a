/*
 * Writes debug and error messages to Android's log under one fixed tag, unless the static enabled
 * switch is off.
 */
package com.mitavio.testsuite.adapter;

import android.util.Log;

public class SdkLog {

    /**
     * Public and static, so any caller can switch logging off for the whole process; it starts on.
     */
    public static boolean enabled = true;

    public static void debug(String msg) {
        if (enabled) {
            Log.d("MitaVioTS", msg);
        }
    }

    public static void error(String msg) {
        if (enabled) {
            Log.e("MitaVioTS", msg);
        }
    }
}
