package com.mitavio.testsuite.adinspector.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view of the device and user tabs that shows one line while collapsed and its whole text
 * once expanded.
 */
public class AiNormalExpandTextView extends AppCompatTextView {
    /**
     * Mirrors the line limit; only expand and collapse change it.
     */
    public boolean collapsed;

    public AiNormalExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The ellipsis only shows while collapsed to one line.
        setEllipsize(TextUtils.TruncateAt.END);
        // Every instance starts collapsed, so the flag and the line limit agree from construction.
        collapse();
    }

    public void expand() {
        collapsed = false;
        setMaxLines(Integer.MAX_VALUE);
    }

    public void collapse() {
        collapsed = true;
        setMaxLines(1);
    }
}
