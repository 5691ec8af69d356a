/*
 * A filter button for the log list that shows how many filter ids are selected, or a plain filter
 * icon when none are; tapping it slides the fragment's filter panel into view. bind wires the
 * click and shows the current ids, and AiLogFilterView calls setData again whenever one of its
 * chips changes.
 */
package com.mitavio.testsuite.adinspector.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitavio.testsuite.R;
import com.mitavio.testsuite.adapter.AiLogAdapter;
import com.mitavio.testsuite.adapter.IdSetItem;
import com.mitavio.testsuite.adapter.LogFilterFragment;

import java.util.Set;

public class AiLogFilterItemView extends RelativeLayout {

    public TextView filterNumView;
    public View filterView;
    public View filterIconView;

    public AiLogFilterItemView(Context context) {
        super(context);
        initViews(context);
    }

    public AiLogFilterItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public AiLogFilterItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }


    public void initViews(Context context) {
        // Inflates the layout with this view as the parent, so the child lookups that follow
        // search inside it.
        LayoutInflater.from(context).inflate(R.layout.adts_ai_detail_log_filter, this);
        filterView = findViewById(R.id.adts_log_filter);
        filterNumView = findViewById(R.id.adts_filter_num);
        filterIconView = findViewById(R.id.adts_icon_filter);
    }

    public void bind(IdSetItem filterItem, AiLogAdapter.LogActionListener logActionListener) {
        // A null item leaves the view unbound.
        if (filterItem == null) {
            return;
        }
        filterView.setOnClickListener(v -> {
            showFilterAnimation(logActionListener, v);
        });
        setData(filterItem.ids);
    }

    public void setData(Set<Integer> selectedTypes) {
        // Null and empty are treated alike: the count hides and the icon shows. Example: three
        // selected ids show "3" in place of the icon.
        if (selectedTypes == null || selectedTypes.isEmpty()) {
            filterNumView.setVisibility(View.GONE);
            filterIconView.setVisibility(View.VISIBLE);
        } else {
            filterNumView.setText(selectedTypes.size() + "");
            filterNumView.setVisibility(View.VISIBLE);
            filterIconView.setVisibility(View.GONE);
        }
    }

    // Slides the fragment's filter panel in unless it is already shown.
    public static void showFilterAnimation(AiLogAdapter.LogActionListener logActionListener, View v) {
        if (logActionListener != null) {
            // The listener must be the LogFilterFragment itself, since it is cast to one.
            LogFilterFragment fragment = (LogFilterFragment) logActionListener;
            // Skipping when the panel is already visible keeps a repeated tap from restarting the
            // slide-in.
            if (fragment.filterView.getVisibility() != View.VISIBLE) {
                // The layer is shown along with the panel, and any leftover animation is cleared
                // so the slide-in starts fresh.
                fragment.filterLayer.setVisibility(View.VISIBLE);
                fragment.filterView.setVisibility(View.VISIBLE);
                fragment.filterView.clearAnimation();
                Animation animation = AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.adts_top_in);
                fragment.filterView.startAnimation(animation);
            }
        }
    }
}
