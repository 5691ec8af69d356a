/*
 * Constructs a SparseIntArray and a HashMap without keeping either.
 */
package com.mitavio.testsuite.adapter;

import android.util.SparseIntArray;

import java.util.HashMap;

public class ViewTypeCache {
    public ViewTypeCache() {
        new SparseIntArray();
        new HashMap<>();
    }
}
