/*
 * Supplies the caption layout to DetailBaseView through getLayoutId; its three constructors pass
 * their arguments straight to the matching base constructors and add nothing else.
 */
package com.mitavio.testsuite.views;

import android.content.Context;
import android.util.AttributeSet;

import com.mitavio.testsuite.R;
import com.mitavio.testsuite.adapter.DetailBaseView;
import com.mitavio.testsuite.adapter.DetailModel;

public class CaptionDetailView extends DetailBaseView {

    public CaptionDetailView(Context context, DetailModel model) {
        super(context, model);
    }

    public CaptionDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CaptionDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This override is the only behaviour the class adds: it selects adts_view_detail_caption as
     * the layout for the base class.
     */
    @Override
    public int getLayoutId() {
        return R.layout.adts_view_detail_caption;
    }
}
