/*
 * Holds the views of one inventory log row. Tapping the row header toggles the nested instance
 * list between hidden and shown, swaps the arrow icon and records the new state on the bound log.
 */
package com.mitavio.testsuite.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mitavio.sdk.inspector.logs.InventoryLog;
import com.mitavio.testsuite.R;

public class InventoryViewHolder extends RecyclerView.ViewHolder {
    public final TextView timeView;
    public final TextView statusView;
    public TextView adsView;
    public LinearLayout instanceLayout;
    /**
     * Starts collapsed; the click handler reads this flag to pick the direction and flips it after
     * applying the change, so it must match the row's visible state.
     */
    public boolean expanded = false;
    public ImageView arrowView;
    public TextView nameView;
    public InventoryLog log;
    public Context context;

    public InventoryViewHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();
        timeView = itemView.findViewById(R.id.adts_log_time);
        statusView = itemView.findViewById(R.id.adts_log_status);
        adsView = itemView.findViewById(R.id.adts_ai_ads);
        instanceLayout = itemView.findViewById(R.id.adts_instance_layout);
        nameView = itemView.findViewById(R.id.adts_log_name);
        arrowView = itemView.findViewById(R.id.adts_img_tag_arrow);

        itemView.findViewById(R.id.adts_layout_instance_guide).setOnClickListener(v -> {
            // Clicks before a log is assigned do nothing, so the header cannot toggle a row that
            // has no data.
            if (log != null) {
                if (expanded) {
                    // The log keeps the expanded state alongside the holder's own flag.
                    log.setExpand(false);
                    instanceLayout.setVisibility(View.GONE);
                    arrowView.setImageResource(R.drawable.adts_ai_expand);
                } else {
                    log.setExpand(true);
                    instanceLayout.setVisibility(View.VISIBLE);
                    arrowView.setImageResource(R.drawable.adts_ai_collapse);
                }
                expanded = !expanded;
            }
        });
    }


}
