/*
 * Adds spacing pixels above every list item except the one at adapter position 0.
 */
package com.mitavio.testsuite.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    public final int spacing;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view being removed reports NO_POSITION (-1) and still gets the spacing.
        int pos = parent.getChildAdapterPosition(view);
        if (pos == 0) {
            outRect.top = 0;
        } else {
            outRect.top = spacing;
        }
    }
}
