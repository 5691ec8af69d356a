package com.mitavio.testsuite.adapter;

import android.content.Context;

/**
 * Tells whether a hooking framework (Xposed or Substrate) is loaded in this process or installed on
 * the device; the bid request reports it as its "hook" flag.
 */
public final class HookDetector {

    /**
     * Returns true at the first hit; any Throwable, such as a missing class or package, means that
     * check found nothing.
     */
    public static boolean isHooked(Context context) {
        try {
            ClassLoader.getSystemClassLoader().loadClass("de.robv.android.xposed.XposedBridge");
            return true;
        } catch (Throwable ignored) {
        }
        for (String pkg : new String[]{"de.robv.android.xposed.installer", "com.saurik.substrate"}) {
            try {
                // Throws NameNotFoundException when the package is absent.
                context.getPackageManager().getPackageInfo(pkg, 0);
                return true;
            } catch (Throwable ignored) {
            }
        }
        return false;
    }
}
