/*
 * A helper view for the suite's ConstraintLayout. Once attached, it copies its own visibility to
 * the views it references and adds its elevation to theirs. applyVisibility and applyElevation
 * choose which of the two is applied; with neither set, attaching changes nothing. setVisibility,
 * setElevation and b each pass the parent ConstraintLayout on to a after the change.
 */
package com.mitavio.testsuite.adapter;

import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import com.mitavio.testsuite.constraintlayout.widget.ConstraintLayout;

public abstract class VisibilityElevationHelper extends com.mitavio.testsuite.constraintlayout.widget.b {
    public boolean applyVisibility;
    public boolean applyElevation;

    /**
     * Empty override, so no attributes are read here and both flags keep their field values.
     */
    @Override
    public void a(AttributeSet attrs) {
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewParent parent = getParent();
        if (!applyVisibility
                && !applyElevation) {
            return;
        }
        if (!(parent instanceof ConstraintLayout)) {
            return;
        }
        ConstraintLayout cl = (ConstraintLayout) parent;
        int vis = getVisibility();
        // Elevation stays 0 below API 21, so nothing is added there.
        float elevation = 0;
        if (Build.VERSION.SDK_INT >= 21) {
            elevation = getElevation();
        }
        // propagate visibility and elevation to the referenced views
        for (int i = 0; i < super.b; i++) {
            // Each entry of a_4, up to the count b, is looked up through the layout; entries that
            // yield null are skipped.
            View view = cl.a_6(super.a_4[i]);
            if (view != null) {
                if (applyVisibility) {
                    view.setVisibility(vis);
                }
                if (applyElevation
                        && elevation > 0
                        && Build.VERSION.SDK_INT >= 21) {
                    // Adds to the view's current translationZ, so each attach adds again. A helper
                    // at 4 over a view at 2 gives 6, then 10 after a second attach.
                    view.setTranslationZ(view.getTranslationZ() + elevation);
                }
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        ViewParent parent = getParent();
        // The instanceof test alone already rules out a null parent.
        if (parent != null
                && parent instanceof ConstraintLayout) {
            a((ConstraintLayout) parent);
        }
    }

    @Override
    public void setElevation(float elevation) {
        super.setElevation(elevation);
        ViewParent parent = getParent();
        if (parent != null
                && parent instanceof ConstraintLayout) {
            a((ConstraintLayout) parent);
        }
    }

    @Override
    public void b(ConstraintLayout container) {
        a(container);
    }

}
