/*
 * Sets marked on each non-null child when a result arrives; the parent's onResult does nothing.
 */
package com.mitavio.testsuite.adapter;

public class ResolvedGroup extends ContainerWidget {

    @Override
    public void onResult(WidgetContainer result) {
        for (int i = 0; i < childCount; i++) {
            ConstraintWidget widget = children[i];
            if(widget==null)
                continue;
            widget.marked = true;
        }
    }
}
