package com.mitavio.testsuite.adapter;

import android.view.Window;
import android.view.WindowManager;

/**
 * Colors the status bar on API 21-22: the window must draw the system bar background itself and
 * must not be translucent, or setStatusBarColor has no effect.
 */
public class LegacyStatusBarStyler implements StatusBarStyler {
    @Override
    public void applyWindow(Window window, int color) {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // setStatusBarColor exists from API 21 on, so this styler must not run on older releases.
        window.setStatusBarColor(color);
    }
}
