/*
 * Draws a RelativeLayout with rounded corners and an optional border, and keeps all corner and
 * stroke state in one RoundCornerHelper. onSizeChanged passes each new size to the helper. draw
 * renders the children into an offscreen layer, paints the area outside the rounded rectangle with
 * the helper's transfer mode, restores the layer and then strokes the border on top. The setters
 * change the helper's radii, stroke width or colour and invalidate, so the next draw uses the new
 * values.
 */
package com.mitavio.testsuite.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.mitavio.testsuite.adapter.RoundCornerHelper;

public class RoundRelativeLayout extends RelativeLayout {
    /**
     * Holds the sizes, rectangles, paint and paths that draw reads; it is created once per view,
     * and its paint and paths are reset and reused on each draw.
     */
    public final RoundCornerHelper roundHelper;

    public RoundRelativeLayout(Context context) {
        this(context, null);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        roundHelper = new RoundCornerHelper();
        roundHelper.init(context, attrs, this);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // draw reads the helper's width, height and rectangles, so they are refreshed here on
        // every size change.
        roundHelper.setSize(w, h);
    }

    @Override
    public void draw(Canvas canvas) {
        RoundCornerHelper helper = roundHelper;
        // The offscreen layer limits the transfer-mode drawing below to this view's pixels; the
        // restore call after the mask composites it back.
        canvas.saveLayer(helper.boundsRect, null, Canvas.ALL_SAVE_FLAG);
        // With a border, the content is shrunk about its centre to leave room for the border. For
        // example, a width of 200 with a strokeWidth of 4 gives an x scale of (200 - 8) / 200 =
        // 0.96.
        if (helper.strokeWidth > 0) {
            canvas.scale(
                    (helper.width - helper.strokeWidth * 2) / helper.width,
                    (helper.height - helper.strokeWidth * 2) / helper.height,
                    helper.width / 2f,
                    helper.height / 2f);
        }
        super.draw(canvas);
        // Radii are recomputed on every draw so that setter changes take effect. The shared paint
        // and path are reset because they still hold the previous draw's state.
        helper.computeRadii();
        helper.paint.reset();
        helper.clipPath.reset();

        helper.paint.setAntiAlias(true);
        helper.paint.setStyle(Paint.Style.FILL);
        helper.paint.setXfermode(helper.xfermode);
        helper.clipPath.addRoundRect(helper.boundsRect, helper.innerRadii, Path.Direction.CCW);

        // On M and above, strokePath becomes the full bounds minus the rounded path, and only that
        // outer region is painted. Older versions paint the rounded path itself with the transfer
        // mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            helper.strokePath.reset();
            helper.strokePath.addRect(helper.boundsRect, Path.Direction.CCW);
            helper.strokePath.op(helper.clipPath, Path.Op.DIFFERENCE);
            canvas.drawPath(helper.strokePath, helper.paint);
        } else {
            canvas.drawPath(helper.clipPath, helper.paint);
        }

        // The transfer mode is cleared before restore so that the border stroke below paints
        // normally.
        helper.paint.setXfermode(null);
        canvas.restore();
        // The border is drawn after restore, outside the scaled layer, along strokeBounds with the
        // unscaled radii.
        if (helper.strokeWidth > 0) {
            helper.paint.setStyle(Paint.Style.STROKE);
            helper.paint.setStrokeWidth(helper.strokeWidth);
            helper.paint.setColor(helper.strokeColor);
            helper.clipPath.reset();
            helper.clipPath.addRoundRect(helper.strokeBounds, helper.radii, Path.Direction.CCW);
            canvas.drawPath(helper.clipPath, helper.paint);
        }
    }

    /**
     * Each radius setter changes only the corners it names and does nothing when helper.context is
     * null; invalidating makes draw recompute the radii.
     */
    public void setRadius(float radius) {
        RoundCornerHelper helper = roundHelper;
        if (helper.context != null) {
            helper.topLeftRadius = radius;
            helper.topRightRadius = radius;
            helper.bottomLeftRadius = radius;
            helper.bottomRightRadius = radius;
            if (helper.view != null) {
                helper.view.invalidate();
            }
        }
    }

    /**
     * Left edge only: top-left and bottom-left.
     */
    public void setRadiusLeft(float radius) {
        RoundCornerHelper helper = roundHelper;
        if (helper.context != null) {
            helper.topLeftRadius = radius;
            helper.bottomLeftRadius = radius;
            if (helper.view != null) {
                helper.view.invalidate();
            }
        }
    }

    /**
     * Right edge only: top-right and bottom-right.
     */
    public void setRadiusRight(float radius) {
        RoundCornerHelper helper = roundHelper;
        if (helper.context != null) {
            helper.topRightRadius = radius;
            helper.bottomRightRadius = radius;
            if (helper.view != null) {
                helper.view.invalidate();
            }
        }
    }

    /**
     * Top edge only: top-left and top-right.
     */
    public void setRadiusTop(float radius) {
        RoundCornerHelper helper = roundHelper;
        if (helper.context != null) {
            helper.topLeftRadius = radius;
            helper.topRightRadius = radius;
            if (helper.view != null) {
                helper.view.invalidate();
            }
        }
    }

    /**
     * Bottom edge only: bottom-left and bottom-right.
     */
    public void setRadiusBottom(float radius) {
        RoundCornerHelper helper = roundHelper;
        if (helper.context != null) {
            helper.bottomLeftRadius = radius;
            helper.bottomRightRadius = radius;
            if (helper.view != null) {
                helper.view.invalidate();
            }
        }
    }

    public void setRadiusTopLeft(float radius) {
        RoundCornerHelper helper = roundHelper;
        if (helper.context != null) {
            helper.topLeftRadius = radius;
            if (helper.view != null) {
                helper.view.invalidate();
            }
        }
    }

    public void setRadiusTopRight(float radius) {
        RoundCornerHelper helper = roundHelper;
        if (helper.context != null) {
            helper.topRightRadius = radius;
            if (helper.view != null) {
                helper.view.invalidate();
            }
        }
    }

    public void setRadiusBottomLeft(float radius) {
        RoundCornerHelper helper = roundHelper;
        if (helper.context != null) {
            helper.bottomLeftRadius = radius;
            if (helper.view != null) {
                helper.view.invalidate();
            }
        }
    }

    public void setRadiusBottomRight(float radius) {
        RoundCornerHelper helper = roundHelper;
        if (helper.context != null) {
            helper.bottomRightRadius = radius;
            if (helper.view != null) {
                helper.view.invalidate();
            }
        }
    }

    /**
     * The stroke width feeds the content scale and the stroke bounds, so computeRadii and setSize
     * run with the current size before the redraw is requested.
     */
    public void setStrokeWidth(float width) {
        RoundCornerHelper helper = roundHelper;
        if (helper.context != null) {
            helper.strokeWidth = width;
            if (helper.view != null) {
                helper.computeRadii();
                helper.setSize(helper.width, helper.height);
                helper.view.invalidate();
            }
        }
    }

    /**
     * Unlike the other setters, this one has no context check; only the colour changes, so a
     * redraw is enough.
     */
    public void setStrokeColor(int color) {
        RoundCornerHelper helper = roundHelper;
        helper.strokeColor = color;
        if (helper.view != null) {
            helper.view.invalidate();
        }
    }
}
