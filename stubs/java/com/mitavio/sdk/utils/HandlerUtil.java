package com.mitavio.sdk.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Mitavio ad SDK: runs work on the main thread, at once when already on it.
 */
public class HandlerUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void runOnUiThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }
}
