/*
 * A TextView that caps long text at a set number of lines and toggles between that capped height
 * and the full height when tapped, drawing an expand or collapse arrow beside or below the text.
 * onMeasure first measures with no line limit to count the lines and record expandedHeight. If the
 * text runs past the cap, it reapplies the cap, reserves padding for the arrow and records
 * collapsedHeight. onDraw paints the arrow inside that padding. onClick calls expand or collapse,
 * which either set the height at once or run HeightAnimation between the two recorded heights. The
 * animating flag makes onMeasure fall back to a plain measure while an animation is changing the
 * height, and the listener is told when an animated change starts and when it ends.
 */
package com.mitavio.testsuite.adinspector.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.mitavio.testsuite.R;
import com.mitavio.testsuite.adapter.CommonUtils;

public class AiExpandTextView extends AppCompatTextView implements View.OnClickListener {

    /**
     * Lines shown while collapsed; the attribute read in the constructor replaces this default,
     * and onMeasure treats text of this many lines or fewer as not expandable.
     */
    public int maxCollapsedLines = 8;

    /**
     * Length in milliseconds of each HeightAnimation, read once when the animation is created.
     */
    public int animDuration;

    /**
     * Alpha the view drops to when an animation starts; applyTransformation then raises it
     * linearly to 1, and a value of exactly 1 skips the fade.
     */
    public float animAlphaStart;

    public boolean collapsed = true;

    public Drawable expandDrawable;

    public Drawable collapseDrawable;

    /**
     * Measured height with the line cap applied; onMeasure writes it only while collapsed, and it
     * stays 0 until the text first measures longer than the cap.
     */
    public int collapsedHeight;

    /**
     * Full text height plus compound padding from onMeasure's uncapped pass; this is the height
     * expand grows to.
     */
    public int expandedHeight;

    /**
     * True from the start of an animated change until its end callback; onMeasure then skips its
     * line-cap work so the animated height is not reset.
     */
    public boolean animating = false;

    /**
     * Recomputed on each full measure; false when the text fits in maxCollapsedLines, which hides
     * the arrow and makes taps do nothing.
     */
    public boolean expandable = true;

    /**
     * Intrinsic width of expandDrawable, taken in onMeasure to size the side padding.
     */
    public int arrowWidth = 0;

    /**
     * Arrow alignment along the edge it sits on: 1 puts it at the start (top or left), 2 centres
     * it, and any other value puts it at the end (bottom or right).
     */
    public int arrowAlign = 0;

    /**
     * 0 places the arrow to the right of the text; any other value places it below.
     */
    public int arrowPosition = 0;

    /**
     * Gap in pixels between the text and the arrow, also added to the reserved padding.
     */
    public int arrowPadding = 0;

    public OnExpandStateChangeListener expandListener;

    /**
     * Guards the padding step in onMeasure so it runs only once; without it each measure would
     * widen the padding again.
     */
    public boolean paddingApplied = false;

    public AiExpandTextView(Context context) {
        this(context, null);
    }

    public AiExpandTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AiExpandTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Reads the custom attributes; unset ones fall back to 8 lines, 300 ms, alpha 0.7,
        // alignment and position 0, and 2 dp of arrow padding converted to pixels.
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.adts_ExpandTextView, defStyle, 0);
        maxCollapsedLines = t.getInt(R.styleable.adts_ExpandTextView_adts_maxCollapsedLines, 8);
        animDuration = t.getInt(R.styleable.adts_ExpandTextView_adts_animDuration, 300);
        animAlphaStart = t.getFloat(R.styleable.adts_ExpandTextView_adts_animAlphaStart, 0.7f);
        expandDrawable = t.getDrawable(R.styleable.adts_ExpandTextView_adts_expandDrawable);
        collapseDrawable = t.getDrawable(R.styleable.adts_ExpandTextView_adts_collapseDrawable);
        arrowAlign = t.getInteger(R.styleable.adts_ExpandTextView_adts_arrowAlign, 0);
        arrowPosition = t.getInteger(R.styleable.adts_ExpandTextView_adts_arrowPosition, 0);
        // getDimension returns pixels as a float, and the cast drops the fraction.
        arrowPadding = (int) t.getDimension(R.styleable.adts_ExpandTextView_adts_arrowPadding, CommonUtils.dpToPx(context, 2.0f));
        t.recycle();
        // use default arrows if not specified
        if (expandDrawable == null) {
            expandDrawable = loadDrawable(getContext(), R.drawable.adts_ai_expand);
        }

        if (collapseDrawable == null) {
            collapseDrawable = loadDrawable(getContext(), R.drawable.adts_ai_collapse);
        }

        // Making the view clickable with itself as the listener is what routes taps to onClick.
        setClickable(true);
        setOnClickListener(this);
    }

    /**
     * Sets alpha directly on Honeycomb and later; on older versions a zero-length AlphaAnimation
     * with fill-after holds the same value instead.
     */
    public static void applyAlpha(AiExpandTextView target, View view, float alpha) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            view.setAlpha(alpha);
        } else {
            final AlphaAnimation animation = new AlphaAnimation(alpha, alpha);
            animation.setDuration(0);
            animation.setFillAfter(true);
            view.startAnimation(animation);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // While gone or animating, a plain measure keeps whatever height the animation has set.
        if (getVisibility() == GONE || animating) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // Forcing wrap-content and lifting the line cap lets this first measure lay out every
        // line, so getLineCount gives the real count rather than the capped one.
        getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int lineCount = getLineCount();
        // Example: with the default cap of 8, text of 8 lines is not expandable and keeps the size
        // from this first measure, while 9 lines go on to the capped path.
        if (lineCount <= maxCollapsedLines) {
            expandable = false;
            return;
        }
        expandable = true;
        // Height of all lines before the cap is applied, plus compound padding; this full-text
        // height is what expandedHeight stores.
        int textHeightWithoutPadding = getLayout().getLineTop(getLineCount());
        int totalVerticalPadding = getCompoundPaddingTop() + getCompoundPaddingBottom();
        // Example: ten lines of 40 px give a line top of 400, and compound padding of 16 above and
        // below makes expandedHeight 432.
        expandedHeight = textHeightWithoutPadding + totalVerticalPadding;

        if (collapsed) {
            setMaxLines(maxCollapsedLines);
        }
        // Taken from expandDrawable only; onDraw also positions the collapse arrow using
        // expandDrawable's size.
        arrowWidth = expandDrawable.getIntrinsicWidth();
        // reserve room for the arrow once, beside or below the text
        if (!paddingApplied) {
            if (arrowPosition == 0) {
                // Side position: widens the right padding by the arrow width plus arrowPadding, so
                // the text wraps short of the arrow.
                setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight() + arrowWidth + arrowPadding, getPaddingBottom());
            } else {
                // Bottom position: deepens the bottom padding by the arrow height plus
                // arrowPadding.
                setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom() + expandDrawable.getIntrinsicHeight() + arrowPadding);
            }
            paddingApplied = true;
        }
        // The second measure picks up the cap and the new padding, and its result is the view's
        // final size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // While collapsed, the measured height is the capped one, so collapsedHeight holds the
        // short height and expandedHeight the full one.
        if (collapsed) {
            collapsedHeight = getMeasuredHeight();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Text that fits within the cap gets no arrow.
        if (!expandable) {
            return;
        }

        int left;
        int top;
        if (arrowPosition == 0) {
            // Left edge of the reserved strip plus the gap. Example: width 500, right padding 8,
            // arrow 24 and gap 4 give a total right padding of 36, so left = 500 - 36 + 4 = 468
            // and the arrow spans 468 to 492, ending at the original padding.
            left = getWidth() - getTotalPaddingRight() + arrowPadding;
            switch (arrowAlign) {
                case 1:
                    top = getTotalPaddingTop();
                    break;
                case 2:
                    top = (getHeight() - expandDrawable.getIntrinsicHeight()) / 2;
                    break;
                default:
                    top = getHeight() - getTotalPaddingBottom() - expandDrawable.getIntrinsicHeight();
                    break;
            }
        } else {
            // Top of the reserved strip below the text plus the gap, mirroring the side case.
            top = getHeight() - getTotalPaddingBottom() + arrowPadding;
            switch (arrowAlign) {
                case 1:
                    left = getTotalPaddingLeft();
                    break;
                case 2:
                    left = (getWidth() - expandDrawable.getIntrinsicWidth()) / 2;
                    break;
                default:
                    left = getWidth() - getTotalPaddingRight() - expandDrawable.getIntrinsicWidth();
                    break;
            }
        }
        // Saved and restored around the arrow, so what the framework draws after onDraw is not
        // shifted.
        canvas.save();
        canvas.translate(left, top);
        // The arrow follows the current state: the expand arrow while collapsed, the collapse
        // arrow while expanded.
        if (collapsed) {
            expandDrawable.setBounds(0, 0, expandDrawable.getIntrinsicWidth(), expandDrawable.getIntrinsicHeight());
            expandDrawable.draw(canvas);
        } else {
            collapseDrawable.setBounds(0, 0, collapseDrawable.getIntrinsicWidth(), collapseDrawable.getIntrinsicHeight());
            collapseDrawable.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // New text always starts collapsed; the flag is set first so the next measure applies the
        // cap to the new text.
        setCollapsed(true);
        super.setText(text, type);
    }

    /**
     * Sets collapsed and shrinks the view to collapsedHeight, which is the capped height; with
     * animate the height and alpha change over animDuration.
     */
    public void collapse(boolean animate) {
        collapsed = true;

        Bitmap bitmap = Bitmap.createBitmap(collapseDrawable.getIntrinsicWidth(), collapseDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        collapseDrawable.setBounds(0, 0, collapseDrawable.getIntrinsicWidth(), collapseDrawable.getIntrinsicHeight());
        collapseDrawable.draw(canvas);

        ImageSpan icon = new ImageSpan(expandDrawable);
        ImageSpan anotherIcon = new ImageSpan(getContext(), bitmap);
        SpannableString text = new SpannableString("icon");
        text.setSpan(collapsed ? icon : anotherIcon, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (!animate) {
            // Without animation the layout height and max height jump straight to collapsedHeight,
            // and no listener is called.
            getLayoutParams().height = collapsedHeight;
            setMaxHeight(collapsedHeight);
            return;
        }

        // Set before the animation starts so any measure during it takes the plain path in
        // onMeasure.
        animating = true;
        Animation animation;
        // collapsed was set true above, so this branch picks collapsedHeight; the animation starts
        // from the current on-screen height, so an interrupted expand shrinks from wherever it
        // stopped.
        if (collapsed) {
            animation = new HeightAnimation(this, getHeight(), collapsedHeight);
        } else {
            animation = new HeightAnimation(this, getHeight(), expandedHeight);
        }
        // Fill-after keeps the final transformation in place after the animation ends.
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                // Drops the finished animation, reopens onMeasure's full path, and reports the
                // final state, which is false here because the view is collapsed.
                clearAnimation();
                animating = false;

                if (expandListener != null) {
                    expandListener.onExpandAnimationEnd(AiExpandTextView.this, !collapsed);
                }
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {

                if (expandListener != null) {
                    // Fires as the motion begins, with the state being moved into.
                    expandListener.onExpandStateChanged(!collapsed);
                }

                // Drops alpha to animAlphaStart at once; applyTransformation fades it back up.
                applyAlpha(AiExpandTextView.this, AiExpandTextView.this, animAlphaStart);
            }
        });
        // Cancels any running height animation before this one starts.
        clearAnimation();
        startAnimation(animation);
    }

    /**
     * Sets the expanded state and grows the view to expandedHeight, the full-text height from
     * onMeasure.
     */
    public void expand(boolean animate) {
        collapsed = false;

        Bitmap bitmap = Bitmap.createBitmap(collapseDrawable.getIntrinsicWidth(), collapseDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        collapseDrawable.setBounds(0, 0, collapseDrawable.getIntrinsicWidth(), collapseDrawable.getIntrinsicHeight());
        collapseDrawable.draw(canvas);

        ImageSpan icon = new ImageSpan(expandDrawable);
        ImageSpan anotherIcon = new ImageSpan(getContext(), bitmap);
        SpannableString text = new SpannableString("icon");
        text.setSpan(collapsed ? icon : anotherIcon, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (!animate) {
            // Jumps straight to expandedHeight with no animation and no listener calls;
            // expandedHeight is only set once a measure has found the text longer than the cap.
            getLayoutParams().height = expandedHeight;
            setMaxHeight(expandedHeight);
            return;
        }

        animating = true;
        Animation animation;
        // collapsed is false here, so the animation targets expandedHeight, starting from the
        // current height.
        if (collapsed) {
            animation = new HeightAnimation(this, getHeight(), collapsedHeight);
        } else {
            animation = new HeightAnimation(this, getHeight(), expandedHeight);
        }

        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                clearAnimation();
                // Same end handling as in collapse, but it reports true because the view is now
                // expanded.
                animating = false;

                if (expandListener != null) {
                    expandListener.onExpandAnimationEnd(AiExpandTextView.this, !collapsed);
                }
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {

                if (expandListener != null) {
                    expandListener.onExpandStateChanged(!collapsed);
                }

                applyAlpha(AiExpandTextView.this, AiExpandTextView.this, animAlphaStart);
            }
        });
        clearAnimation();
        startAnimation(animation);
    }

    @Override
    public void onClick(View view) {
        // Taps on text that fits within the cap are ignored.
        if (!expandable) {
            return;
        }

        // Taps always animate the toggle.
        if (collapsed) {
            expand(true);
        } else {
            collapse(true);
        }
    }

    public void setCollapsed(boolean isCollapsed) {
        // Only sets the flag; the height changes at the next measure rather than here.
        this.collapsed = isCollapsed;
    }

    public void setOnExpandStateChangeListener(OnExpandStateChangeListener listener) {
        this.expandListener = listener;
    }

    /**
     * Uses the themed getDrawable on Lollipop and later, and the older call without a theme before
     * it.
     */
    public final Drawable loadDrawable(Context context, int id) {
        Resources resources = context.getResources();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return resources.getDrawable(id, context.getTheme());
        }
        return resources.getDrawable(id);
    }

    /**
     * Animation that resizes the view by writing interpolated heights into its layout params and
     * max height, fading alpha as it goes.
     */
    public class HeightAnimation extends Animation {
        public final int startHeight;
        public final int endHeight;
        public final View view;

        public HeightAnimation(View v, int startHeight, int endHeight) {
            this.view = v;
            this.startHeight = startHeight;
            this.endHeight = endHeight;
            // The duration is read from animDuration at construction, so a later change to that
            // field affects only new animations.
            setDuration(animDuration);
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            // Linear in interpolatedTime: going from 200 to 432, the halfway point gives 200 + 232
            // * 0.5 = 316.
            final int newHeight = (int) (startHeight + (endHeight - startHeight) * interpolatedTime);
            view.getLayoutParams().height = newHeight;
            setMaxHeight(newHeight);
            // Exact comparison, so an alpha start of 1 means no fade. Example: from 0.7, halfway
            // gives 0.7 + 0.3 * 0.5 = 0.85, and the end gives 1.
            if (Float.compare(animAlphaStart, 1.0f) != 0) {
                float factor = animAlphaStart + (1.0f - animAlphaStart) * interpolatedTime;
                applyAlpha(AiExpandTextView.this, AiExpandTextView.this, factor);
            }
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }

    /**
     * Callbacks for animated changes only; both report the state being entered.
     */
    public interface OnExpandStateChangeListener {

        /**
         * Called when an animation starts.
         */
        void onExpandStateChanged(boolean isExpanded);

        /**
         * Called when an animation ends, with this view as the TextView.
         */
        void onExpandAnimationEnd(TextView tv, boolean isExpanded);
    }
}
