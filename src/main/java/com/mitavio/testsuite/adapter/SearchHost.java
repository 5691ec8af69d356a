/*
 * Listener for search view actions that keeps the home activity it serves.
 */
package com.mitavio.testsuite.adapter;

import com.mitavio.testsuite.activities.TsHomeActivity;
import com.mitavio.testsuite.views.SearchView;

public class SearchHost implements SearchView.OnActionListener {
    public final TsHomeActivity activity;

    public SearchHost(TsHomeActivity activity) {
        this.activity = activity;
    }
}
