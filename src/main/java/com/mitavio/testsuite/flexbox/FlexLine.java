/*
 * Holds the measured totals for one line of flex items and grows the line's bounding box, margins
 * and padding included, as each view is passed to updateBounds.
 */
package com.mitavio.testsuite.flexbox;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class FlexLine {

    /**
     * Bounds start inverted, with left and top at MAX_VALUE and right and bottom at MIN_VALUE, so
     * the first updateBounds call's min and max simply take that view's edges.
     */
    public int left = Integer.MAX_VALUE;
    public int top = Integer.MAX_VALUE;
    public int right = Integer.MIN_VALUE;
    public int bottom = Integer.MIN_VALUE;
    public int mainSize;
    public int dividerLengthInMainSize;
    public int crossSize;
    public int itemCount;
    public int goneItemCount;
    public float totalFlexGrow;
    public float totalFlexShrink;
    public int maxBaseline;
    public int sumCrossSizeBefore;
    public List<Integer> indicesAlignSelfStretch = new ArrayList<>();
    public int firstIndex;
    public int lastIndex;
    public boolean anyItemsHaveFlexGrow;
    public boolean anyItemsHaveFlexShrink;

    /**
     * Counts only items that are not gone; for example, itemCount 5 with goneItemCount 2 gives 3.
     */
    public int getItemCountNotGone() {
        return itemCount - goneItemCount;
    }

    /**
     * Widens the box to take in the view and its margins: left and top subtract the padding
     * offsets, while right and bottom add the padding sums. The view's layout params must
     * implement FlexItem, or the cast throws ClassCastException.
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
