/*
 * A RelativeLayout that caps its own height. The cap comes from the dimension attribute when that
 * is positive, and otherwise from the screen height times a ratio (0.4 by default). onMeasure
 * rewrites the height spec against this cap before RelativeLayout measures.
 */
package com.mitavio.testsuite.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.mitavio.testsuite.R;

public class MaxHeightView extends RelativeLayout {
    public float maxHeightRatio = 0.4f;
    public float maxHeight = 0;
    public Context context;

    public MaxHeightView(Context context) {
        this(context, null);
    }

    public MaxHeightView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // getIndexCount and getIndex walk only the attributes actually set, so any attribute left
        // unset keeps its field default.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.adts_maxHeightView);
        final int count = ta.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = ta.getIndex(i);
            if (attr == R.styleable.adts_maxHeightView_adts_maxHeightRatio) {
                maxHeightRatio = ta.getFloat(R.styleable.adts_maxHeightView_adts_maxHeightRatio, 0.4f);
            } else if (attr == R.styleable.adts_maxHeightView_adts_maxHeightDimen) {
                maxHeight = ta.getDimension(R.styleable.adts_maxHeightView_adts_maxHeightDimen, 0);
            }
        }
        ta.recycle();

        // Fallback when no positive dimension was given: a 2000px screen with ratio 0.4 gives a
        // maxHeight of 800. This class works it out only once, here in the constructor.
        if (maxHeight <= 0) {
            maxHeight = getScreenHeight(this.context) * maxHeightRatio;
        }
    }


    /**
     * Returns the default display's height in pixels, as reported by the WindowManager system
     * service.
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // 获取屏幕高度
        return wm.getDefaultDisplay().getHeight();
    }

    /**
     * Clamps the height size and keeps the original mode, so an EXACTLY spec becomes exactly
     * maxHeight when it was larger. An UNSPECIFIED spec has no size to clamp, so it becomes AT_MOST
     * maxHeight.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (mode == MeasureSpec.EXACTLY) {
            if (heightSize > maxHeight) {
                // The cast truncates, so a maxHeight of 800.6 becomes 800.
                heightSize = (int) maxHeight;
            }
        }

        // With the size set to the cap, the AT_MOST block below leaves it unchanged.
        if (mode == MeasureSpec.UNSPECIFIED) {
            heightSize = (int) maxHeight;
            mode = MeasureSpec.AT_MOST;
        }

        // AT_MOST 1200 with a maxHeight of 800 becomes AT_MOST 800, and AT_MOST 500 stays as it
        // is.
        if (mode == MeasureSpec.AT_MOST) {
            if (heightSize > maxHeight) {
                heightSize = (int) maxHeight;
            }
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(heightSize, mode));
    }

}
