/*
 * Acts as the tab listener of one waterfall row, holding that row's holder, its log and the rule
 * fetched for it, so that each tab switch clears the holder's detail container and fills it with
 * the matching cached view. Only selection does work; unselect and reselect do nothing.
 */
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
        // Both views are cached on the holder and added to this same container, so the old
        // children are removed first; adding a view that still has a parent throws.
        holder.detailContainer.removeAllViews();
        holder.detailView.setVisibility(View.VISIBLE);
        // Comparing through Integer.valueOf(1).equals keeps a null or non-Integer tag from
        // throwing; any tag other than 1, including none, shows the condition.
        if (Integer.valueOf(1).equals(tab.getTag())) {
            if (holder.instanceLogView == null) {
                holder.instanceLogView = new InstanceLogView(holder.context);
            }
            holder.instanceLogView.setData(log);
            holder.detailContainer.addView(holder.instanceLogView);
        } else {
            if (holder.conditionView == null) {
                holder.conditionView = new WaterfallConditionView(holder.context);
            }
            holder.conditionView.setData(detail);
            holder.conditionView.setVisibility(View.VISIBLE);
            holder.detailContainer.addView(holder.conditionView);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
