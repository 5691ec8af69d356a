package com.mitavio.testsuite.adapter;

import android.view.Window;

public interface StatusBarStyler {

    /**
     * Applies a visibility value to the given window.
     */
    void applyWindow(Window window, int visibility);
}
