package com.mitavio.testsuite.adapter;

import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.mitavio.sdk.inspector.logs.WaterfallLog;

/**
 * Switches a waterfall row between its instance loads (tab tag 1) and the rule's condition from
 * the server (tab tag 2); each view is built on first use and kept on the holder.
 */
public class WaterfallTabListener implements TabLayout.OnTabSelectedListener {
    public final WaterfallViewHolder holder;
    public final WaterfallLog log;
    public final PlacementLists detail;

    public WaterfallTabListener(WaterfallViewHolder holder, WaterfallLog log, PlacementLists detail) {
        this.holder = holder;
        this.log = log;
        this.detail = detail;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        holder.detailContainer.removeAllViews();
        holder.detailView.setVisibility(View.VISIBLE);
        if (Integer.valueOf(1).equals(tab.getTag())) {
            if (holder.detailAdapter == null) {
                holder.detailAdapter = new InstanceLogView(holder.context);
            }
            holder.detailAdapter.setData(log);
            holder.detailContainer.addView(holder.detailAdapter);
        } else {
            if (holder.waterfallAdapter == null) {
                holder.waterfallAdapter = new WaterfallConditionView(holder.context);
            }
            holder.waterfallAdapter.setData(detail);
            holder.waterfallAdapter.setVisibility(View.VISIBLE);
            holder.detailContainer.addView(holder.waterfallAdapter);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
