package com.mitavio.testsuite.adapter;

/**
 * Exposes a single count through getCount.
 */
public interface AdInstance {

    int getCount();
}
