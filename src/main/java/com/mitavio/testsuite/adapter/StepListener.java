package com.mitavio.testsuite.adapter;

/**
 * Callbacks for a step being shown, hidden and ready.
 */
public interface StepListener {
    void onShow();

    void onHide();

    void onReady();
}
