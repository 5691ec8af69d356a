/*
 * Toast whose setText writes into the TextView held in messageView, with a helper that finds the
 * first TextView in a view tree.
 */
package com.mitavio.testsuite.adapter;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

public class CustomToast extends Toast {

    public TextView messageView;
    public CustomToast(Application app) {
        super(app);

    }
    /**
     * Searches children in index order and descends into a nested group before moving on,
     * returning the first TextView at any depth, or null if there is none.
     */
    public static TextView findTextView(ViewGroup viewGroup) {
        TextView tv = null;

        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof TextView) {
                tv = (TextView) view;
                break;
            }
            if (view instanceof ViewGroup) {
                tv = findTextView((ViewGroup) view);
                if (tv != null) {
                    break;
                }
            }
        }

        return tv;
    }
    @Override
    public void setText(CharSequence text) {
        // messageView is not set in this class, so it must be assigned before setText is called.
        messageView.setText(text);
    }
}
