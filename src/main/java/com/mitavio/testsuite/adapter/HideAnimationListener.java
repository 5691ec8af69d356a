package com.mitavio.testsuite.adapter;

import android.view.View;
import android.view.animation.Animation;

public class HideAnimationListener implements Animation.AnimationListener {
    public final UserInfoFragment owner;

    public HideAnimationListener(UserInfoFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * Hides the text only when the animation finishes. GONE also frees its layout space.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        owner.expandableText.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
