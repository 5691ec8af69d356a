package com.mitavio.testsuite.adapter;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the device tab's expandable text once the arrow's rotation ends; the twin of
 * HideAnimationListener.
 */
public class RotateAnimListener implements Animation.AnimationListener {
    public final DeviceInfoFragment owner;

    public RotateAnimListener(DeviceInfoFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The text is hidden only at the end, so it stays visible while the arrow turns.
        owner.expandableText.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
