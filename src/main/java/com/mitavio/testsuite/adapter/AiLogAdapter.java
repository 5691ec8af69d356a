/*
 * Feeds a RecyclerView from one mixed list of objects. Each item's runtime class, plus the event
 * tag for a SettingsLog, picks an integer view type, and onCreateViewHolder inflates the matching
 * holder for that type. onBindViewHolder works the type out again from the position and passes the
 * item to a per-type bind method. Header and filter rows get the listener so they can open an info
 * dialog, and log rows fill in time, status and detail text through CommonUtils helpers. Waterfall
 * rows also read extra details from the shared TestSuiteHub singleton, keyed by the log object.
 */
package com.mitavio.testsuite.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.mitavio.sdk.inspector.logs.InitLog;
import com.mitavio.sdk.inspector.logs.InventoryLog;
import com.mitavio.sdk.inspector.logs.SettingsLog;
import com.mitavio.sdk.inspector.logs.WaterfallLog;
import com.mitavio.sdk.utils.model.BaseInstance;
import com.mitavio.testsuite.R;
import com.mitavio.testsuite.adinspector.view.AiLogFilterItemView;

import java.util.List;
import java.util.Map;

public class AiLogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    
    /**
     * Held by reference, not copied, and positions index straight into it, so changes the caller
     * makes show up only after RecyclerView is notified.
     */
    public final List<Object> items;
    /**
     * Handed to header and filter rows at bind time, so replacing it affects only rows bound
     * afterwards.
     */
    public LogActionListener listener;

    public interface LogActionListener {
        void showInfoDialog(Placement item);
    }

    public AiLogAdapter(List<Object> items, LogActionListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A position outside the list leaves item null, which fails every instanceof check and
        // yields -1 instead of throwing.
        Object item = null;
        if (position >= 0 && position < items.size()) {
            item = items.get(position);
        }
        if (item instanceof Placement) {
            return 0x01;
        } else if (item instanceof IdSetItem) {
            return 1001;
        } else if (item instanceof InitLog) {
            return 0x06;
        } else if (item instanceof SettingsLog) {
            // SettingsLog splits in two: event tag 3002 gets the user-id row type 0x04, and every
            // other tag gets the custom-tag row type 0x03.
            if (3002 == ((SettingsLog) item).getEventTag()) {
                return 0x04;
            }
            return 0x03;
        } else if (item instanceof InventoryLog) {
            return 0x05;
        } else if (item instanceof WaterfallLog) {
            return 0x07;
        }
        // Any other class maps to -1, which matches no case in onCreateViewHolder or
        // onBindViewHolder.
        return -1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each inflate passes attachToRoot false because RecyclerView attaches the item view
        // itself. The filter row instead builds its view in code.
        switch (viewType) {
            case 0x01:
                return new InstanceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adts_ai_detail_header, parent, false));
            case 1001:
                return new FilterViewHolder(new AiLogFilterItemView(parent.getContext()));
            case 0x03:
                return new CustomTagViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adts_ai_item_custom_tag, parent, false));
            case 0x04:
                return new LogItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adts_ai_user_id_item, parent, false));
            case 0x05:
                return new InventoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adts_ai_item_log_inventory, parent, false));
            case 0x06:
                return new InitViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adts_ai_item_sdk_init, parent, false));
            case 0x07:
                return new WaterfallViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adts_ai_item_log_waterfall, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The casts below hold because RecyclerView only hands over a holder created for the same
        // view type that this call returns for the position.
        int type = getItemViewType(position);
        // Unlike getItemViewType, this get has no range check, so the position must lie within the
        // list.
        Object item = items.get(position);
        switch (type) {
            case 0x01:
                ((InstanceViewHolder) holder).bind(item, listener);
                break;
            case 1001: {
                FilterViewHolder filterHolder = (FilterViewHolder) holder;
                if (item instanceof IdSetItem) {
                    filterHolder.filterView.bind((IdSetItem) item, listener);
                }
                break;
            }
            case 0x03:
                bindCustomTagViewHolder((CustomTagViewHolder) holder, item);
                break;
            case 0x04:
                bindUserIdViewHolder((LogItemViewHolder) holder, item);
                break;
            case 0x05:
                bindInventoryViewHolder((InventoryViewHolder) holder, item);
                break;
            case 0x06:
                bindInitViewHolder((InitViewHolder) holder, item);
                break;
            case 0x07:
                bindWaterfallViewHolder((WaterfallViewHolder) holder, item);
                break;
        }
    }

    /**
     * Fills a custom-tag row from a SettingsLog. It first applies the log's expand state and
     * attaches a click listener bound to this holder and log, then writes text chosen by event
     * tag. Tag 3001 lists key=value pairs, 3003 lists removed keys and 3004 shows a fixed message,
     * while any other tag leaves the text unchanged.
     */
    private void bindCustomTagViewHolder(CustomTagViewHolder holder, Object item) {
        if (!(item instanceof SettingsLog)) {
            return;
        }

        SettingsLog log = (SettingsLog) item;

        // The expand flag lives on the log, not the holder, so a recycled holder takes on the
        // state of the row it now shows.
        boolean isExpanded = log.isExpand();
        if (isExpanded) {
            holder.expandText.expand(false);
        } else {
            holder.expandText.collapse(false);
        }
        holder.expandText.setOnClickListener(new ExpandClickListener(holder, log));
        
        holder.logTime.setText(CommonUtils.formatTime(log.getStart()));
        
        int eventTag = log.getEventTag();
        if (3001 == eventTag) {
            Map<String, Object> tags = log.getTags();
            if (tags != null && !tags.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                for (Map.Entry<String, Object> entry : tags.entrySet()) {
                    String tagName = entry.getKey();
                    Object tagValue = entry.getValue();
                    // Entries with an empty key or a null value are dropped, so {a="x", b=null}
                    // yields only a=x.
                    if (!TextUtils.isEmpty(tagName) && tagValue != null) {
                        sb.append(entry.getKey())
                                .append("=")
                                .append(CommonUtils.toDisplayString(tagValue))
                                .append("\n");
                    }
                }
                String value = sb.toString();
                // Trims the final newline so no blank line trails the last pair; "a=x\nc=y\n"
                // becomes "a=x\nc=y".
                if (value.endsWith("\n")) {
                    value = value.substring(0, value.length() - 1);
                }
                holder.expandText.setText(value);
            } else {
                // A null or empty tag map clears the text, so a recycled row does not keep an
                // earlier row's tags.
                holder.expandText.setText("");
            }
        } else if (3003 == eventTag) {
            Map<String, Object> tags = log.getTags();
            if (tags != null && !tags.isEmpty()) {
                // Values are ignored here, and only non-empty keys follow the prefix, one per
                // line; keys a and b give "Remove custom tag a\nb".
                StringBuilder sb = new StringBuilder("Remove custom tag ");
                StringBuilder keyBuilder = new StringBuilder();
                for (Map.Entry<String, Object> entry : tags.entrySet()) {
                    String tagName = entry.getKey();
                    if (TextUtils.isEmpty(tagName)) {
                        continue;
                    }
                    keyBuilder.append(entry.getKey())
                            .append("\n");
                }
                String key = keyBuilder.toString();
                if (key.endsWith("\n")) {
                    key = key.substring(0, key.length() - 1);
                }
                sb.append(key);
                holder.expandText.setText(sb.toString());
            } else {
                holder.expandText.setText("");
            }
        } else if (3004 == eventTag) {
            holder.expandText.setText("Clear custom tags");
        }
    }

    /**
     * User-id rows show only the formatted start time and the user id taken from the SettingsLog.
     */
    private void bindUserIdViewHolder(LogItemViewHolder holder, Object item) {
        if (!(item instanceof SettingsLog)) {
            return;
        }
        SettingsLog log = (SettingsLog) item;

        holder.logTimeView.setText(CommonUtils.formatTime(log.getStart()));
        holder.textView.setText(log.getUserId());
    }

    /**
     * Fills an inventory row. Tags 2001 and 2002 set an in or out label and a +1 or -1 count,
     * while other tags blank the status and leave the count text as it was. The log is stored on
     * the holder so the row's expand flag can be written back to it.
     */
    private void bindInventoryViewHolder(InventoryViewHolder holder, Object item) {
        if (!(item instanceof InventoryLog)) {
            return;
        }

        InventoryLog log = (InventoryLog) item;
        holder.log = log;

        int eventTag = log.getEventTag();
        if (eventTag == 2001) {
            holder.statusView.setText("Inventory in");
            holder.adsView.setText("+1 Ad");
        } else if (eventTag == 2002) {
            holder.statusView.setText("Inventory out");
            holder.adsView.setText("-1 Ad");
        } else {
            holder.statusView.setText("");
        }

        // Shows available size over total inventory size; 2 and 5 give "2/5".
        holder.nameView.setText(log.getAvailableSize() + "/" + log.getInventorySize());

        holder.timeView.setText(CommonUtils.formatTimeWithElapsed(log.getStart(), log.getRecordTime()));

        BaseInstance instance = log.getInstance();

        // With no instance the detail area is hidden; otherwise its content is rebuilt from
        // scratch.
        if (instance == null) {
            holder.instanceLayout.setVisibility(View.GONE);
        } else {
            holder.instanceLayout.setVisibility(View.VISIBLE);
            // Clearing first keeps a recycled holder from stacking a new child on top of the one
            // added for an earlier log.
            holder.instanceLayout.removeAllViews();
            View child = LayoutInflater.from(holder.context).inflate(R.layout.adts_ai_item_log_inventory_in, holder.instanceLayout, false);

            TextView instanceRevenueView = child.findViewById(R.id.adts_instance_revenue);
            instanceRevenueView.setText(CommonUtils.formatRevenue(log.getRevenue()));

            TextView instanceNameView = child.findViewById(R.id.adts_instance_name);
            // Two trailing spaces are added so the icon span can replace the last one and leave a
            // single space before the icon. Name "A" becomes "A  ", and the span covers indexes 2
            // to 3.
            String name = instance.getName() + "  ";
            SpannableString spannableString = new SpannableString(name);
            if (instance.isBid()) {
                spannableString.setSpan(CommonUtils.createIconSpan(holder.context), name.length() - 1, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            instanceNameView.setText(spannableString);

            View divider = child.findViewById(R.id.adts_item_line);
            // The divider is hidden because this area only ever holds this one child.
            divider.setVisibility(View.GONE);
            holder.instanceLayout.addView(child);

            // Each bind resets the row to collapsed in three places (the holder flag, the arrow
            // icon and the log itself), so the instance area just filled stays hidden until it is
            // expanded.
            holder.expanded = false;
            holder.arrowView.setImageResource(R.drawable.adts_ai_expand);
            holder.instanceLayout.setVisibility(View.GONE);
            holder.log.setExpand(false);
        }
    }

    /**
     * Tag 1001 shows as success with the detail text hidden; every other tag shows as an error
     * together with the log's detail text.
     */
    private void bindInitViewHolder(InitViewHolder holder, Object item) {
        if (!(item instanceof InitLog)) {
            return;
        }
        InitLog log = (InitLog) item;

        holder.timeText.setText(CommonUtils.formatTimeWithElapsed(log.getStart(), log.getRecordTime()));

        if (1001 == log.getEventTag()) {
            holder.contentText.setVisibility(View.GONE);
            holder.statusText.setText("Success");
            holder.statusText.setTextColor(holder.context.getResources().getColor(R.color.adts_0CA050));
            holder.statusText.setBackgroundResource(R.drawable.adts_ai_log_success_bg_16dp);
        } else {
            holder.contentText.setVisibility(View.VISIBLE);
            holder.contentText.setText(log.getDetail());
            holder.statusText.setText("Error");
            holder.statusText.setTextColor(holder.context.getResources().getColor(R.color.adts_DF2E30));
            holder.statusText.setBackgroundResource(R.drawable.adts_ai_log_error_bg_16dp);
        }
    }

    private void bindWaterfallViewHolder(WaterfallViewHolder holder, Object item) {
        // The layout params are fetched before the type check because both paths change them. A
        // non-waterfall item shrinks the row to zero size, and a valid one later restores
        // match-parent width and wrap-content height, which a recycled holder needs.
        ViewGroup.LayoutParams rlp = holder.rootView.getLayoutParams();
        if (!(item instanceof WaterfallLog)) {
            rlp.width = 0;
            rlp.height = 0;
            holder.rootView.setVisibility(View.GONE);
            return;
        }

        WaterfallLog log = (WaterfallLog) item;

        holder.timeView.setText(CommonUtils.formatTimeWithElapsed(log.getStart(), log.getRecordTime()));
        
        holder.nameView.setText(log.getMediationRuleName());

        // Waterfall details are kept on the shared singleton, keyed by log
        PlacementLists detail = TestSuiteHub.Holder.INSTANCE.waterfallDetails.get(log);
        // Tabs are cleared first so rebinding does not add a second pair. The two tabs, tagged 1
        // and 2, are only added when the hub holds details for this log.
        holder.tabLayout.removeAllTabs();
        if (detail != null) {
            holder.tabLayout.setVisibility(View.VISIBLE);

            TabLayout.Tab firstTab = holder.tabLayout.newTab();
            firstTab.setText(holder.context.getString(R.string.adts_ai_waterfall_detail));
            firstTab.setTag(1);
            holder.tabLayout.addTab(firstTab);

            TabLayout.Tab secondTab = holder.tabLayout.newTab();
            secondTab.setText(holder.context.getString(R.string.adts_ai_waterfall_condition));
            secondTab.setTag(2);
            holder.tabLayout.addTab(secondTab);

            // setOnTabSelectedListener replaces any listener set by an earlier bind, so tab
            // changes act on this holder's current log and details.
            holder.tabLayout.setOnTabSelectedListener(new WaterfallTabListener(holder, log, detail));
        } else {
            holder.tabLayout.setVisibility(View.GONE);
        }

        holder.timeView.setText(CommonUtils.formatTimeWithElapsed(log.getStart(), log.getRecordTime()));

        rlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        rlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        holder.rootView.setVisibility(View.VISIBLE);

        int eventTag = log.getEventTag();
        List instanceLogs = log.getInstanceLogs();
        // Tag 4002 is an error and shows the log's detail as the reason. Any other tag counts as
        // success and shows the number from CommonUtils.countTaggedLogs; a count of 3 gives "3
        // fill".
        if (4002 == eventTag) {
            holder.statusView.setText("Error");
            holder.statusView.setTextColor(holder.context.getResources().getColor(R.color.adts_DF2E30));
            holder.statusView.setBackgroundResource(R.drawable.adts_ai_log_error_bg_16dp);
            holder.reasonView.setText(log.getDetail());
            holder.reasonView.setVisibility(View.VISIBLE);
        } else {
            holder.reasonView.setVisibility(View.GONE);
            holder.statusView.setTextColor(holder.context.getResources().getColor(R.color.adts_0CA050));
            holder.statusView.setBackgroundResource(R.drawable.adts_ai_log_success_bg_16dp);

            int count = CommonUtils.countTaggedLogs(instanceLogs);
            holder.statusView.setText(count + " fill");
        }

        // Without instance logs the detail section is hidden. Otherwise each bind builds a new
        // InstanceLogView for this log and puts it in place of whatever the container held.
        if (instanceLogs == null || instanceLogs.isEmpty()) {
            holder.detailView.setVisibility(View.GONE);
        } else {
            holder.detailView.setVisibility(View.VISIBLE);

            holder.detailContainer.removeAllViews();

            holder.instanceLogView = new InstanceLogView(holder.context);

            holder.instanceLogView.setData(log);
            holder.detailContainer.addView(holder.instanceLogView);
        }
    }
}
