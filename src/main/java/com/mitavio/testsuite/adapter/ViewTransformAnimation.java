/*
 * Applies fixed alpha, scale and horizontal translation to a view through a zero-length animation
 * that stays applied afterwards, and of() keeps one instance per view in a weak map. computeBounds
 * runs the view's rectangle through transformMatrix, the same matrix the animation applies.
 * invalidateView unions those bounds with the ones saved by updateBounds, so the parent redraws
 * both areas. For the old area to be included, updateBounds must run before the fields change.
 */
package com.mitavio.testsuite.adapter;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class ViewTransformAnimation extends Animation {

    /**
     * Parses the string SDK field; true below API 11.
     */
    public static final boolean legacySdk = Integer.valueOf(Build.VERSION.SDK).intValue() < Build.VERSION_CODES.HONEYCOMB;
    public static final WeakHashMap<View, ViewTransformAnimation> viewCache =
            new WeakHashMap<>();

    public final WeakReference<View> viewRef;

    public boolean usePivot;
    public float alpha = 1;
    public float pivotX;
    public float pivotY;
    public float scaleX = 1;
    public float scaleY = 1;
    public float translationX;

    public static ViewTransformAnimation of(View view) {
        ViewTransformAnimation animation = viewCache.get(view);
        // A cached instance is reused only while it is still the view's animation; otherwise a
        // fresh one is attached and cached.
        if (animation == null || animation != view.getAnimation()) {
            animation = new ViewTransformAnimation(view);
            viewCache.put(view, animation);
        }
        return animation;
    }

    public final RectF bounds = new RectF();
    public final RectF transformedBounds = new RectF();
    public final Matrix matrix = new Matrix();

    public ViewTransformAnimation(View view) {
        // Zero duration with fill-after keeps the transform in effect once the animation ends.
        setDuration(0);
        setFillAfter(true);
        view.setAnimation(this);
        this.viewRef = new WeakReference<>(view);
    }

    public void updateBounds() {
        View view = this.viewRef.get();
        if (view != null) {
            computeBounds(bounds, view);
        }
    }

    public void invalidateView() {
        View view = this.viewRef.get();
        if (view != null && view.getParent() != null) {
            final RectF bounds = this.transformedBounds;
            computeBounds(bounds, view);
            bounds.union(this.bounds);
            ((View) view.getParent())
                    .invalidate((int) Math.floor(bounds.left), (int) Math.floor(bounds.top),
                            (int) Math.ceil(bounds.right), (int) Math.ceil(bounds.bottom));
        }
    }

    public void computeBounds(RectF src, View view) {
        src.set(0, 0, view.getWidth(), view.getHeight());
        Matrix m = this.matrix;
        m.reset();
        transformMatrix(m, view);
        this.matrix.mapRect(src);
        src.offset(view.getLeft(), view.getTop());
        // Orders the edges so the union and the floor/ceil in invalidateView see left <= right and
        // top <= bottom.
        if (src.right < src.left) {
            final float f = src.left;
            src.left = src.right;
            src.right = f;
        }
        if (src.bottom < src.top) {
            final float f = src.top;
            src.top = src.bottom;
            src.bottom = f;
        }
    }

    public void transformMatrix(Matrix m, View view) {
        float w = view.getWidth();
        float h = view.getHeight();
        final boolean hasPivot = this.usePivot;
        float pX = hasPivot ? this.pivotX : w / 2.0f;
        float pY = hasPivot ? this.pivotY : h / 2.0f;
        float sX = scaleX;
        float sY = scaleY;
        if (sX != 1.0f || sY != 1.0f) {
            m.postScale(sX, sY);
            // Keeps the pivot point fixed: with w=100, the default pivot 50 and sX=1.2, the width
            // becomes 120 and the shift is -0.5*20 = -10, so x=50 maps to 60-10 = 50.
            m.postTranslate(-(pX / w) * ((w * sX) - w),
                    -(pY / h) * ((h * sY) - h));
        }
        m.postTranslate(this.translationX, 0);
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        View view = this.viewRef.get();
        if (view != null) {
            t.setAlpha(alpha);
            Matrix m = t.getMatrix();
            // Writes into the transformation's own matrix; interpolatedTime is unused because the
            // values are fixed.
            transformMatrix(m, view);
        }
    }
}
