/*
 * Holds rounded-corner geometry for a view. init reads the radii from the adts_RoundCorner
 * attributes with fallbacks, creates the paint, paths and blend mode, and fills the two radius
 * arrays. setSize records the bounds once the view's size is known. init must run before setSize,
 * because until then the rectangles are null and only width and height are stored. The radius
 * arrays are not recomputed on their own, so computeRadii must be called again after strokeWidth
 * or any corner radius changes.
 */
package com.mitavio.testsuite.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.mitavio.testsuite.R;

public class RoundCornerHelper {
    public Context context;
    public View view;

    public RectF strokeBounds;
    public RectF boundsRect;
    public float topLeftRadius;
    public float topRightRadius;
    public float bottomLeftRadius;
    public float bottomRightRadius;
    public float strokeWidth;
    public float[] innerRadii;
    public float[] radii;

    public Paint paint;
    public Path strokePath;
    public Path clipPath;

    public Xfermode xfermode;

    public int strokeColor;
    public int width;
    public int height;

    public void init(Context context, AttributeSet attrs, View view) {
        // Only a view with no background is given a fully transparent one; an existing background
        // is kept.
        if (view.getBackground() == null) {
            view.setBackgroundColor(Color.parseColor("#00000000"));
        }

        this.context = context;
        this.view = view;
        innerRadii = new float[8];
        radii = new float[8];
        paint = new Paint();
        boundsRect = new RectF();
        strokeBounds = new RectF();
        clipPath = new Path();
        strokePath = new Path();
        // Chooses DST_OUT on API 23 and later and DST_IN below.
        xfermode = new PorterDuffXfermode(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PorterDuff.Mode.DST_OUT : PorterDuff.Mode.DST_IN);
        strokeColor = Color.WHITE;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.adts_RoundCorner);
        // On this early return the corner radii stay 0, which matches the fresh zero-filled
        // arrays.
        if (typedArray == null) {
            return;
        }
        float rRect = typedArray.getDimension(R.styleable.adts_RoundCorner_adts_rRadius, 0);

        float rLeft = typedArray.getDimension(R.styleable.adts_RoundCorner_adts_rLeftRadius, rRect);
        float rRight = typedArray.getDimension(R.styleable.adts_RoundCorner_adts_rRightRadius, rRect);
        float rTop = typedArray.getDimension(R.styleable.adts_RoundCorner_adts_rTopRadius, rRect);
        float rBottom = typedArray.getDimension(R.styleable.adts_RoundCorner_adts_rBottomRadius, rRect);

        // Per-corner attributes win; otherwise a positive top or bottom radius beats left or
        // right. Example: rRadius 8 and rTopRadius 12 give top corners 12 and bottom corners 8.
        topLeftRadius = typedArray.getDimension(R.styleable.adts_RoundCorner_adts_rTopLeftRadius, rTop > 0 ? rTop : rLeft);
        topRightRadius = typedArray.getDimension(R.styleable.adts_RoundCorner_adts_rTopRightRadius, rTop > 0 ? rTop : rRight);
        bottomLeftRadius = typedArray.getDimension(R.styleable.adts_RoundCorner_adts_rBottomLeftRadius, rBottom > 0 ? rBottom : rLeft);
        bottomRightRadius = typedArray.getDimension(R.styleable.adts_RoundCorner_adts_rBottomRightRadius, rBottom > 0 ? rBottom : rRight);
        typedArray.recycle();
        computeRadii();
    }

    public void setSize(int w, int h) {
        width = w;
        height = h;
        if (boundsRect != null) {
            boundsRect.set(0, 0, w, h);
        }
        if (strokeBounds != null) {
            // Insetting by half the stroke keeps a centred stroke inside the view; w=100, h=50,
            // stroke 4 give (2,2,98,48).
            strokeBounds.set(strokeWidth / 2, strokeWidth / 2, w - strokeWidth / 2, h - strokeWidth / 2);
        }
    }

    /**
     * Fills the arrays in the Path.addRoundRect order (top-left, top-right, bottom-right,
     * bottom-left), with equal x and y for circular corners. The inner radii are the outer ones
     * minus strokeWidth with no clamping, so radius 3 with stroke 4 gives -1.
     */
    public final void computeRadii() {
        innerRadii[0] = innerRadii[1] = topLeftRadius - strokeWidth;
        innerRadii[2] = innerRadii[3] = topRightRadius - strokeWidth;
        innerRadii[4] = innerRadii[5] = bottomRightRadius - strokeWidth;
        innerRadii[6] = innerRadii[7] = bottomLeftRadius - strokeWidth;

        radii[0] = radii[1] = topLeftRadius;
        radii[2] = radii[3] = topRightRadius;
        radii[4] = radii[5] = bottomRightRadius;
        radii[6] = radii[7] = bottomLeftRadius;
    }
}
