/*
 * Callback told which AdStatus caption was selected.
 */
package com.mitavio.testsuite.adapter;

public interface UploadStateListener {

    void onCaptionSelected(AdStatus adStatus);
}
