package com.mitavio.testsuite.adapter;

/**
 * Callbacks for an upload starting, succeeding and failing.
 */
public interface StepListener {
    void onUploadStarted();

    void onUploadSucceeded();

    void onUploadFailed();
}
