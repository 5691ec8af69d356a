package com.mitavio.sdk.utils.crash;

import android.util.Log;

/**
 * Stand-in for the Mitavio ad SDK: its crash recorder, which writes each saved exception to the
 * log (the real SDK reports them to its server; the stand-in sends nothing).
 */
public class CrashUtil {
    private static final CrashUtil INSTANCE = new CrashUtil();

    public static CrashUtil getSingleton() {
        return INSTANCE;
    }

    public void saveException(Throwable t) {
        Log.e("OmAds", "saved exception", t);
    }
}
