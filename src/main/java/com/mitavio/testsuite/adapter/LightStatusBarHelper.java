package com.mitavio.testsuite.adapter;

import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * Switches the status bar icons to dark on a light bar color and back, where the platform allows
 * it (API 23 and up).
 */
public class LightStatusBarHelper {
    public static final LightStatusBarHelper instance = new LightStatusBarHelper();

    public void setLightStatusBar(Window window, boolean isLight) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23 on; below that the call does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = window.getDecorView();
        // Read, modify, write keeps the other system UI flags as they were.
        int flags = decor.getSystemUiVisibility();
        if (isLight) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
