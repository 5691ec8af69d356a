package com.mitavio.testsuite.adapter;

import android.view.Window;

public interface StatusBarStyler {

    /**
     * Applies a status bar color to the given window.
     */
    void applyWindow(Window window, int color);
}
