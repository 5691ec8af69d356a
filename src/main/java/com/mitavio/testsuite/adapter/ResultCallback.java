/*
 * Single-method callback that receives a ConstraintWidgetContainer.
 */
package com.mitavio.testsuite.adapter;

public interface ResultCallback {
    void onResult(ConstraintWidgetContainer layout);
}
