/*
 * Holds the views of one waterfall log item: the constructor looks up the time, name, status and
 * reason texts, the tab layout, the mediation detail view and its container once, so binding code
 * can reuse them without searching again.
 */
package com.mitavio.testsuite.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.mitavio.testsuite.R;

public class WaterfallViewHolder extends RecyclerView.ViewHolder {
    /**
     * Only timeView and statusView are final; the other references can be reassigned after
     * construction.
     */
    public final TextView timeView;
    public TextView nameView;
    public final TextView statusView;
    public TextView reasonView;
    public FrameLayout detailContainer;
    public WaterfallConditionView conditionView;
    public InstanceLogView instanceLogView;
    public View detailView;
    public TabLayout tabLayout;
    public View rootView;
    public Context context;

    /**
     * Each view is looked up once per holder, and findViewById gives null for an id missing from
     * the inflated layout. conditionView and instanceLogView are not set here.
     */
    public WaterfallViewHolder(View itemView) {
        super(itemView);
        // rootView is the same view as the inherited itemView, and context is taken from it.
        rootView = itemView;
        context = itemView.getContext();
        timeView = itemView.findViewById(R.id.adts_log_time);
        nameView = itemView.findViewById(R.id.adts_log_name);
        statusView = itemView.findViewById(R.id.adts_log_status);
        tabLayout = itemView.findViewById(R.id.adts_ai_tab);
        detailView = itemView.findViewById(R.id.adts_mediation_detail);
        detailContainer = itemView.findViewById(R.id.adts_layout_waterfall_detail);
        reasonView = itemView.findViewById(R.id.adts_log_reason);
    }
}
