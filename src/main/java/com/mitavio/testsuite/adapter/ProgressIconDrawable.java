package com.mitavio.testsuite.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

/**
 * Spinning ring icon for the upload button: a three-quarter arc in the ring's color that turns
 * while started.
 */
public class ProgressIconDrawable extends Drawable implements Animatable {
    public final Ring ring = new Ring();
    public final ValueAnimator animator = ValueAnimator.ofFloat(0f, 360f);
    public float rotation;
    public final RectF arcBounds = new RectF();

    public ProgressIconDrawable(Context context) {
        // The stroke is 2.5dp, so a density-2 screen draws a 5px ring.
        ring.strokeWidth = 2.5f * context.getResources().getDisplayMetrics().density;
        ring.paint.setStrokeWidth(ring.strokeWidth);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        // The animator makes one linear turn per second and repeats forever. Each frame stores the
        // angle and redraws.
        animator.addUpdateListener(a -> {
            rotation = (float) a.getAnimatedValue();
            invalidateSelf();
        });
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // Without a center radius the ring fills the bounds.
        float radius = ring.centerRadius > 0 ? ring.centerRadius
                : (Math.min(b.width(), b.height()) - ring.strokeWidth) / 2f;
        // Half the stroke lies outside the radius, so subtracting the whole stroke keeps it inside
        // the bounds. For example, 40px bounds with a 5px stroke give a radius of 17.5.
        arcBounds.set(b.exactCenterX() - radius, b.exactCenterY() - radius,
                b.exactCenterX() + radius, b.exactCenterY() + radius);
        // The arc starts at the top (-90 degrees) and sweeps 270, which leaves a quarter gap.
        // Rotation turns the whole arc.
        canvas.drawArc(arcBounds, rotation - 90, 270, false, ring.paint);
    }

    @Override
    public int getIntrinsicWidth() {
        // The width is radius plus stroke, doubled: a radius of 10 and a stroke of 5 give 30. With
        // no center radius it is twice the stroke.
        return (int) Math.ceil((ring.centerRadius + ring.strokeWidth) * 2);
    }

    @Override
    public int getIntrinsicHeight() {
        return getIntrinsicWidth();
    }

    @Override
    public void setAlpha(int alpha) {
        ring.paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        ring.paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        animator.start();
    }

    @Override
    public void stop() {
        // cancel keeps the last angle, so rotation is reset to draw the arc back at its starting
        // point.
        animator.cancel();
        rotation = 0;
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    /**
     * How the ring is drawn: its colors, the one in use, its stroke and its radius.
     */
    public static class Ring {
        public int[] colors = new int[]{Color.BLACK};
        public int colorIndex;
        public float strokeWidth;
        public float centerRadius;
        public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public Ring() {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setColor(colors[0]);
        }

        public void setColorIndex(int index) {
            colorIndex = index;
            // index must lie within colors. The default array holds only black, so only 0 works
            // until colors is replaced.
            paint.setColor(colors[index]);
        }
    }
}
