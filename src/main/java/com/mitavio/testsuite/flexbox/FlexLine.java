package com.mitavio.testsuite.flexbox;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Accumulates the bounding box of the views placed on one line, margins and padding offsets
 * included.
 */
public class FlexLine {

    /**
     * Start at the extremes so the first updateBounds call replaces them with that view's edges.
     */
    public int left = Integer.MAX_VALUE;
    public int top = Integer.MAX_VALUE;
    public int right = Integer.MIN_VALUE;
    public int bottom = Integer.MIN_VALUE;
    public int e;
    public int f;
    public int g;
    public int h;
    public int i;
    public float j;
    public float k;
    public int l;
    public int m;
    public List<Integer> n = new ArrayList<>();
    public int o;
    public int p;
    public boolean q;
    public boolean r;

    public int a() {
        return h - i;
    }

    /**
     * Widens the box to include this view; the view's layout params must implement FlexItem or the
     * cast throws.
     */
    public void updateBounds(View view, int horizontalPaddingOffset, int verticalPaddingOffset,
                             int horizontalPaddingSumWidth, int verticalPaddingSumHeight) {
        FlexItem layoutParams = (FlexItem) view.getLayoutParams();
        left = Math.min(left, view.getLeft() - layoutParams.getMarginLeft() - horizontalPaddingOffset);
        top = Math.min(top, view.getTop() - layoutParams.getMarginTop() - verticalPaddingOffset);
        right = Math.max(
                right, view.getRight() + layoutParams.getMarginRight() + horizontalPaddingSumWidth);
        bottom = Math.max(bottom,
                view.getBottom() + layoutParams.getMarginBottom() + verticalPaddingSumHeight);
    }
}
