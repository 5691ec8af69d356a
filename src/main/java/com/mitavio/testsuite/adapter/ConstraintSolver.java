/*
 * Places a widget on each axis straight from the parent's size and the widget's own margins,
 * rather than through general constraint solving. It writes the resolved edge values into the
 * system and sets the widget's size, clamped up to its minimum. hasFlag is a bitmask test.
 */
package com.mitavio.testsuite.adapter;

import android.view.View;

public class ConstraintSolver {
    public static boolean[] flags = new boolean[3];

    // Pins a widget with dimension behaviour 4 to the parent's edges on each axis where the parent's behaviour is not 2.
    public static void applyConstraints(ConstraintContainer layout, ConstraintSystem system, ConstraintWidget widget) {
        // Both axes start at -1 to mark them unresolved; an axis that gets pinned below is set to
        // 2.
        widget.horizontalPos = -1;
        widget.verticalPos = -1;
        if (layout.dimensionBehaviour[0] != 2
                && widget.dimensionBehaviour[0] == 4) {
            // For example, with parent width 400 and margins of 16 and 24, left is 16, right is
            // 376 and width is 360. If minWidth were 400, width becomes 400 while the right edge
            // stays at 376.
            int left = widget.left.margin;
            int right = layout.getWidth() - widget.right.margin;
            widget.left.resolved = system.resolve(widget.left);
            widget.right.resolved = system.resolve(widget.right);
            system.set(widget.left.resolved, left);
            system.set(widget.right.resolved, right);
            widget.horizontalPos = 2;
            widget.resolvedLeft = left;
            int w = right - left;
            widget.width = w;
            if (w < widget.minWidth) {
                widget.width = widget.minWidth;
            }
        }
        if (layout.dimensionBehaviour[1] != 2
                && widget.dimensionBehaviour[1] == 4) {
            int top = widget.top.margin;
            int bottom = layout.getHeight() - widget.bottom.margin;
            widget.top.resolved = system.resolve(widget.top);
            widget.bottom.resolved = system.resolve(widget.bottom);
            system.set(widget.top.resolved, top);
            system.set(widget.bottom.resolved, bottom);
            // The baseline is pinned at top + baselineDistance only when that distance is positive
            // or the widget is GONE.
            if (widget.baselineDistance > 0 || widget.visibility == View.GONE) {
                widget.baseline.resolved = system.resolve(widget.baseline);
                system.set(widget.baseline.resolved, top + widget.baselineDistance);
            }
            widget.verticalPos = 2;
            widget.resolvedTop = top;
            int h = bottom - top;
            widget.height = h;
            if (h < widget.minHeight) {
                widget.height = widget.minHeight;
            }
        }
    }

    /**
     * True only when every bit of flag is set. Variable 6 with flag 2 gives true; with flag 5, 6 &
     * 5 is 4, so false. Flag 0 is always true.
     */
    public static final boolean hasFlag(int variable, int flag) {
        return (variable & flag) == flag;
    }

}
