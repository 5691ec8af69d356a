/*
 * Callback that switches a screen between loaded content and error.
 */
package com.mitavio.testsuite.adapter;

public interface ContentStateListener {

    void showContent();

    void showError();
}
