/*
 * Binds one placement row of the ad inspector list and opens the placement's detail screen on tap.
 * bind sets the row's top margin, name, divider and instance count. It then reads the placement's
 * log from InspectorManager and shows the first entry as a styled caption. Last, it picks the icon
 * and the inventory caption from the placement type. updateInventory counts the available
 * instances and stores the figures in inventoryCount and inventoryTotal, which keep the last
 * values written. openDetail starts TsAiDetailActivity with the placement id.
 */
package com.mitavio.testsuite.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.mitavio.sdk.inspector.InspectorManager;
import com.mitavio.sdk.inspector.logs.BaseLog;
import com.mitavio.sdk.inspector.logs.InventoryLog;
import com.mitavio.sdk.inspector.logs.PlacementLog;
import com.mitavio.sdk.inspector.logs.WaterfallLog;
import com.mitavio.testsuite.R;
import com.mitavio.testsuite.adapter.HomeItemAdapter.ItemActionListener;
import com.mitavio.testsuite.adinspector.activities.TsAiDetailActivity;
import com.mitavio.testsuite.adinspector.view.AiCaptionView;

import java.util.List;

public class InspectorViewHolder extends RecyclerView.ViewHolder {
    public final ImageView typeIcon;
    public final TextView placementName;
    public final AiCaptionView inventoryCaption;
    public final AiCaptionView instanceCaption;
    public final AiCaptionView lastLogCaption;
    public final View lineView;
    public final Context context;
    public View contentView;
    /**
     * Both fields hold the figures from the latest updateInventory call; a promote card placement
     * updates inventoryCount but leaves inventoryTotal as it was.
     */
    public int inventoryCount;
    public int inventoryTotal;

    public InspectorViewHolder(View itemView) {
        super(itemView);
        contentView = itemView.findViewById(R.id.adts_adn_item_content);
        this.context = itemView.getContext();
        lineView = itemView.findViewById(R.id.adts_item_line);
        typeIcon = itemView.findViewById(R.id.adts_img_ad_type);
        placementName = itemView.findViewById(R.id.adts_placement_name);
        inventoryCaption = itemView.findViewById(R.id.adts_inventory);
        instanceCaption = itemView.findViewById(R.id.adts_instance);
        lastLogCaption = itemView.findViewById(R.id.adts_last_log);
    }


    /**
     * Binds one placement header row; any item that is not a Placement leaves the row as it
     * was.
     */
    public void bind(final int pos, AdInstance instance, final ItemActionListener listener, boolean isLast) {
        if (!(instance instanceof Placement)) {
            return;
        }
        // Position 1 gets an 8dp top margin and every other position 20dp; both branches write the
        // margin, so a recycled row never keeps the other value.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
        if (pos == 1) {
            params.topMargin = context.getResources().getDimensionPixelSize(R.dimen.adts_8dp);
        } else {
            params.topMargin = context.getResources().getDimensionPixelSize(R.dimen.adts_20dp);
        }
        Placement item = (Placement) instance;
        placementName.setText(item.name);
        lineView.setVisibility(isLast ? View.GONE : View.VISIBLE);
        // A null or empty instances list counts as 0. With three instances the caption reads
        // "Instance  3", with two spaces, because of the extra " " piece.
        int num = 0;
        List<?> list = item.instances;
        if (list != null && !list.isEmpty()) {
            num = list.size();
        }
        instanceCaption.setCaption(2, "Instance " + " " + num);

        // The numeric placement id is turned into a string to serve as the log lookup key.
        PlacementLog placementLog =
                InspectorManager.getInstance().getPlacementLog(item.id + "");
        // The caption is hidden when there is no log, its list is null or its list is empty;
        // otherwise only the entry at index 0 is shown.
        if (placementLog != null
                && placementLog.getLogList() != null && !placementLog.getLogList().isEmpty()) {
            lastLogCaption.setVisibility(View.VISIBLE);
            BaseLog log = placementLog.getLogList().get(0);
            if (log == null) {
                lastLogCaption.setVisibility(View.GONE);
            } else {
                lastLogCaption.setVisibility(View.VISIBLE);
                int tag = log.getLogTag();
                String prefix = CommonUtils.formatTime(log.getStart());
                String content;
                // Log tags: 1 SDK init, 2 inventory, 3 custom settings, 4 waterfall
                switch (tag) {
                    case 1:
                        // Event tag 1001 reads Success and any other tag reads Error.
                        lastLogCaption.setCaption(6, prefix + " SDK init " + (log.getEventTag() == 1001 ? "Success" : "Error"));
                        break;
                    case 2:
                        InventoryLog inventoryLog = (InventoryLog) log;
                        // This cast assumes every tag 2 entry is an InventoryLog. Event 2001 reads
                        // "in" and any other event "out", followed by available/total, such as "
                        // Inventory in 2/3".
                        content = (log.getEventTag() == 2001 ?
                                " Inventory in " : " Inventory out ")
                                + inventoryLog.getAvailableSize()
                                + "/" + inventoryLog.getInventorySize();
                        lastLogCaption.setCaption(1, prefix + content);
                        break;
                    case 3:
                        int eventTag = log.getEventTag();
                        // Tags 3001, 3003 and 3004 use caption style 4 and 3002 uses style 3; any
                        // other tag sets no text, so the visible caption keeps what an earlier
                        // bind wrote.
                        if (eventTag == 3001
                                || eventTag == 3003
                                || eventTag == 3004) {
                            lastLogCaption.setCaption(4, prefix + " Custom tags changed Success");
                        } else if (eventTag == 3002) {
                            lastLogCaption.setCaption(3, prefix + " Custom user id changed Success");

                        }
                        break;
                    case 4:
                        int wfEventTag = log.getEventTag();
                        WaterfallLog waterfallLog = (WaterfallLog) log;
                        String ruleName = waterfallLog.getMediationRuleName();
                        if (wfEventTag == 4001) {
                            // One fill gives "1 Fill" and two or more give "N Fills". Zero gives
                            // an empty suffix, so the caption ends with the rule name and a
                            // trailing space.
                            int fillCount = CommonUtils.countTaggedLogs(waterfallLog.getInstanceLogs());
                            String suffix = "";
                            if (fillCount == 1) {
                                suffix = "1 Fill";
                            } else if (fillCount > 1) {
                                suffix = fillCount + " Fills";
                            }
                            lastLogCaption.setCaption(5, prefix + " " + ruleName + " " + suffix);
                        } else {
                            // Any waterfall event other than 4001 is shown as an error for that
                            // rule.
                            lastLogCaption.setCaption(5, prefix + " " + ruleName + " Error");
                        }
                        break;
                    default:
                        break;
                }
            }
        } else {
            lastLogCaption.setVisibility(View.GONE);
        }

        // The inventory caption is made visible here, and banner and splash hide it again below;
        // an unknown type keeps both the caption and the icon from the last bind.
        inventoryCaption.setVisibility(View.VISIBLE);
        // Ad types: 0 banner, 1 native, 2 rewarded video, 3 interstitial, 4 splash, 5 promote card
        switch (item.type) {
            case 0: {
                inventoryCaption.setVisibility(View.GONE);
                typeIcon.setImageResource(R.drawable.adts_ai_banner);
            }
            break;
            case 1: {
                updateInventory(item, false);
                typeIcon.setImageResource(R.drawable.adts_ai_native);
            }
            break;
            case 2: {
                updateInventory(item, false);
                typeIcon.setImageResource(R.drawable.adts_ai_rewarded_video);
            }
            break;
            case 3: {
                updateInventory(item, false);
                typeIcon.setImageResource(R.drawable.adts_ai_intersititial);
            }
            break;
            case 4:
                inventoryCaption.setVisibility(View.GONE);
                typeIcon.setImageResource(R.drawable.adts_ai_splash);
                break;
            case 5:
                updateInventory(item, true);
                typeIcon.setImageResource(R.drawable.adts_ai_promote_card);
                break;
            default:
                break;
        }
        contentView.setOnClickListener(v -> openDetail(listener, item, v));
    }

    /**
     * Counts the available instances that InspectorManager holds for the placement, with a null or
     * empty list counting as 0. A promote card's total is fixed at 1. Other types take their total
     * from CommonUtils.getInventoryCount, so 2 available out of 5 reads "Inventory  2/5".
     */
    public final void updateInventory(final Placement item, boolean isPromote) {
        List<?> adUnits = InspectorManager.getInstance()
                .getAvailableInstance(item.id + "");
        int inventoryItemCount = 0;
        if (adUnits != null && !adUnits.isEmpty()) {
            inventoryItemCount = adUnits.size();
        }
        inventoryCount = inventoryItemCount;
        if (isPromote) {
            inventoryCaption.setCaption(1, "Inventory " + " " + inventoryCount + "/1");
        } else {
            inventoryTotal = CommonUtils.getInventoryCount(item);
            inventoryCaption.setCaption(1, "Inventory " + " " + inventoryCount + "/" + inventoryTotal);
        }
    }

    /**
     * The listener must be an AiHomeFragment, or the cast throws ClassCastException; the
     * detail activity receives the placement id as "p_id".
     */
    public static void openDetail(ItemActionListener listener, Placement item, View v) {
        if (listener != null) {
            Fragment fragment = (AiHomeFragment) listener;
            if (item instanceof Placement) {
                FragmentActivity activity = fragment.getActivity();
                Intent intent = new Intent(activity, TsAiDetailActivity.class);
                intent.putExtra("p_id", item.id);
                activity.startActivity(intent);
            }
        }
    }
}
