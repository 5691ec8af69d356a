/*
 * Bottom-sheet dialog listing a channel's instances under a count header, each row showing its
 * name and whether it is bidding or waterfall. The instances field must be filled before the
 * dialog is first shown, because onCreate reads it only once to build the RecyclerView adapter.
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

import com.mitavio.testsuite.R;

import java.util.List;

/**
 * 渠道Instance状态弹窗
 */
public class InstanceListDialog extends Dialog {

    public static int count;
    public List<InstanceInfo> instances;
    public RecyclerView instanceList;
    public TextView countText;
    public ImageView icon;

    public InstanceListDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        // Zero decor padding with MATCH_PARENT width lets the sheet span the screen, anchored to
        // the bottom with the bottom animation style and a rounded-top background.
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
        // The findViewById calls below depend on this layout being set first.
        setContentView(R.layout.adts_ai_list_dialog);
        icon = findViewById(R.id.adts_icon_img);
        countText = findViewById(R.id.adts_inventory_num);
        instanceList = findViewById(R.id.adts_content_recycler);
        // These calls override the setCancelable(false) above, so back presses and outside taps do
        // dismiss the sheet.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        int size = 0;
        // A null or empty list leaves the recycler without a layout manager or adapter, and the
        // header reads "Instance: 0".
        if (instances != null && !instances.isEmpty()) {
            size = instances.size();
            instanceList.setLayoutManager(new LinearLayoutManager(getContext()));
            InstanceAdapter adapter = new InstanceAdapter(instances);
            instanceList.setAdapter(adapter);
        }
        countText.setText("Instance: " + size);
        icon.setImageResource(R.drawable.adts_ai_detail_instance);
    }

    /**
     * Binds InstanceInfo rows into the shared item layout and keeps the caller's list itself, not
     * a copy.
     */
    public class InstanceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final List<InstanceInfo> items;

        public InstanceAdapter(List<InstanceInfo> items) {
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
            return new InstanceViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            InstanceViewHolder viewHolder = (InstanceViewHolder) holder;
            InstanceInfo item = items.get(position);
            // The divider is hidden on the final row only, e.g. position 2 of 3 items, and is set
            // both ways because holders are recycled.
            boolean isLastOne = position == items.size() - 1;
            viewHolder.line.setVisibility(isLastOne ? View.GONE : View.VISIBLE);
            viewHolder.name.setText(item.name);
            // A headerBidding of 1 marks bidding, and any other value is labelled Waterfall. Both
            // branches set the views because recycled holders keep the previous row's state.
            if (item.headerBidding == 1) {
                viewHolder.biddingIcon.setVisibility(View.VISIBLE);
                viewHolder.biddingType.setText("Bidding");
            } else {
                viewHolder.biddingIcon.setVisibility(View.GONE);
                viewHolder.biddingType.setText("Waterfall");
            }
        }
    }

    public class InstanceViewHolder extends RecyclerView.ViewHolder {
        public final View line;
        public final TextView name;
        public final ImageView biddingIcon;
        public final TextView biddingType;

        /**
         * Looks up the four row views once per holder, so binding does no view searches.
         */
        public InstanceViewHolder(View itemView) {
            super(itemView);
            line = itemView.findViewById(R.id.adts_item_line);
            name = itemView.findViewById(R.id.adts_instance_name);
            biddingIcon = itemView.findViewById(R.id.adts_icon_bidding);
            biddingType = itemView.findViewById(R.id.adts_bidding_type);
        }
    }
}
