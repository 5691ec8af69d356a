package com.mitavio.testsuite.adapter;

import android.view.View;
import android.view.animation.Animation;

import androidx.appcompat.widget.AppCompatTextView;

public class HideAnimationListener implements Animation.AnimationListener {
    public final UserInfoFragment owner;

    public HideAnimationListener(UserInfoFragment holder) {
        owner = holder;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * Hides the text only when the animation finishes. GONE also frees its layout space. The cast
     * requires expandableText to be an AppCompatTextView.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        ((AppCompatTextView) owner.expandableText).setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
