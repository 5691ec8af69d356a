/*
 * Animation listener that, when the animation ends, sets the host's filterView and filterLayer to
 * GONE so they take no layout space. Start and repeat do nothing.
 */
package com.mitavio.testsuite.adapter;

import android.view.View;
import android.view.animation.Animation;

public class VisibilityAnimationListener implements Animation.AnimationListener {
    public final LogFilterFragment host;

    public VisibilityAnimationListener(LogFilterFragment host) {
        this.host = host;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // No need to implement this method
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The host's views are read when the animation ends, so they must exist at that point.
        host.filterView.setVisibility(View.GONE);
        host.filterLayer.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // No need to implement this method
    }
}
