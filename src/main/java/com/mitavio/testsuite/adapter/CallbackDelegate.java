/*
 * Holds an InstanceListFragment as a FilterView action listener and adds no methods of its own.
 */
package com.mitavio.testsuite.adapter;

public class CallbackDelegate implements FilterView.OnActionListener {
    public final InstanceListFragment fragment;

    public CallbackDelegate(InstanceListFragment fragment) {
        this.fragment = fragment;
    }


}
