package com.mitavio.testsuite.adapter;

/**
 * Single-method interface; accept receives another ClickCallback.
 */
public interface ClickCallback {
    void accept(ClickCallback callback);
}
