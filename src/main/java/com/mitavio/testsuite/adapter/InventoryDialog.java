/*
 * Bottom-sheet dialog for one placement that shows the instances the SDK inspector currently has
 * available, their count against the placement's total inventory, and an interval in seconds.
 * placement must be set before the first show, since onCreate reads it only once; with placement
 * null, the sheet shows the bare layout. Each row adds load start time and revenue to the name and
 * bidding type, using the same item layout as InstanceListDialog.
 */
package com.mitavio.testsuite.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mitavio.sdk.inspector.InspectorManager;
import com.mitavio.sdk.utils.model.BaseInstance;
import com.mitavio.testsuite.R;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 广告位Inventory状态弹窗
 */
public class InventoryDialog extends Dialog {

    public Placement placement;
    public RecyclerView instanceList;
    public TextView countText;
    public TextView intervalText;
    public ImageView icon;

    public InventoryDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        Window window = getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            decorView.setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
            window.setWindowAnimations(R.style.adts_DialogThemeBottomAnim);
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawableResource(R.drawable.adts_ai_dialog_bg_top16dp);
        }
        setContentView(R.layout.adts_ai_list_dialog);
        icon = findViewById(R.id.adts_icon_img);
        countText = findViewById(R.id.adts_inventory_num);
        intervalText = findViewById(R.id.adts_inventory_interval);
        instanceList = findViewById(R.id.adts_content_recycler);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        if (placement != null) {
            List<BaseInstance> availableInstance =
                    InspectorManager.getInstance().getAvailableInstance(placement.id + "");
            int size = 0;
            // With nothing available the recycler gets no adapter, but the header still shows the
            // total, e.g. "Inventory: 0/5".
            if (availableInstance != null && !availableInstance.isEmpty()) {
                size = availableInstance.size();
                instanceList.setLayoutManager(new LinearLayoutManager(getContext()));
                InventoryAdapter adapter = new InventoryAdapter(availableInstance);
                instanceList.setAdapter(adapter);
            }
            // The header reads available over total, e.g. 2 available of 5 gives "Inventory: 2/5".
            int total = CommonUtils.getInventoryCount(placement);
            countText.setText("Inventory: " + size + "/" + total);
            int intervalTime = InspectorManager.getInstance().getIntervalTime(placement.id + "");
            // A non-positive interval from the inspector falls back to the placement's
            // rules, or to 30 s when that map is null or empty.
            if (intervalTime <= 0) {
                if (placement.rules == null || placement.rules.isEmpty()) {
                    intervalTime = 30;
                } else {
                    // Only the first entry's value is used, e.g. rules {1=60} gives 60; which
                    // entry comes first depends on the map's iteration order.
                    Set<Map.Entry<Integer, Integer>> entries = placement.rules.entrySet();
                    Iterator<Map.Entry<Integer, Integer>> iterator = entries.iterator();
                    if (iterator.hasNext()) {
                        intervalTime = iterator.next().getValue();
                    }
                }
            }
            // Shows the chosen value, e.g. "Interval:  30s" for the default.
            intervalText.setText("Interval:  " + intervalTime + "s");
            icon.setImageResource(R.drawable.adts_ai_detail_inventory);
        }
    }

    /**
     * Adapts the inspector's BaseInstance list to the same row layout as InstanceListDialog,
     * adding time and revenue.
     */
    public class InventoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final List<BaseInstance> items;

        public InventoryAdapter(List<BaseInstance> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adts_ai_item_instance, parent, false);
            return new InventoryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            InventoryViewHolder viewHolder = (InventoryViewHolder) holder;
            BaseInstance item = items.get(position);
            boolean isLastOne = position == items.size() - 1;
            // The divider is hidden on the last row only.
            viewHolder.line.setVisibility(isLastOne ? View.GONE : View.VISIBLE);
            viewHolder.name.setText(item.getName());
            // getHb() of 1 means bidding and any other value Waterfall; both branches reset the
            // views for recycled holders.
            if (item.getHb() == 1) {
                viewHolder.biddingIcon.setVisibility(View.VISIBLE);
                viewHolder.biddingType.setText("Bidding");
            } else {
                viewHolder.biddingIcon.setVisibility(View.GONE);
                viewHolder.biddingType.setText("Waterfall");
            }

            // Load start and revenue are formatted by CommonUtils, where their display format is
            // defined.
            viewHolder.timeText.setText(CommonUtils.formatTime(item.getLoadStart()));
            viewHolder.revenueText.setText(CommonUtils.formatRevenue(item.getRevenue()));
        }
    }

    public class InventoryViewHolder extends RecyclerView.ViewHolder {
        public final View line;
        public final TextView name;
        public final ImageView biddingIcon;
        public final TextView biddingType;
        public final TextView timeText;
        public final TextView revenueText;

        public InventoryViewHolder(View itemView) {
            super(itemView);
            line = itemView.findViewById(R.id.adts_item_line);
            name = itemView.findViewById(R.id.adts_instance_name);
            biddingIcon = itemView.findViewById(R.id.adts_icon_bidding);
            biddingType = itemView.findViewById(R.id.adts_bidding_type);
            timeText = itemView.findViewById(R.id.adts_instance_time);
            // Time and revenue views are made visible here because InstanceListDialog's holder,
            // over the same layout, never touches them.
            this.timeText.setVisibility(View.VISIBLE);
            revenueText = itemView.findViewById(R.id.adts_instance_revenue);
            this.revenueText.setVisibility(View.VISIBLE);
        }
    }
}
