/*
 * Shows or hides the owner fragment's shadow view after each scroll, based on the view for adapter
 * position 1. If that view is laid out and the top of its visible on-screen rectangle is below
 * offset, the shadow is hidden; otherwise it is shown, including when the view is not laid out.
 * With offset 120, a top of 300 hides it and a top of 100 shows it.
 */
package com.mitavio.testsuite.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ScrollVisibilityListener extends RecyclerView.OnScrollListener {

    public final int offset;

    public final LinearLayoutManager layoutManager;

    public final LogFilterFragment owner;

    public ScrollVisibilityListener(LogFilterFragment owner, LinearLayoutManager layoutManager, int offset) {
        this.owner = owner;
        this.layoutManager = layoutManager;
        this.offset = offset;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        View view = layoutManager.findViewByPosition(1);
        if(view != null) {
            Rect rect = new Rect();
            view.getGlobalVisibleRect(rect);
            if(rect.top > offset) {
                owner.shadow.setVisibility(View.GONE);
            } else {
                owner.shadow.setVisibility(View.VISIBLE);
            }
        }else{
            owner.shadow.setVisibility(View.VISIBLE);
        }
    }

}
