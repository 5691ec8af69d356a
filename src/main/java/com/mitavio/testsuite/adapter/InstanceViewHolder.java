/*
 * Binds a Placement to a list row. The placement type picks the icon and which instance layout
 * shows. Clicks open an inventory dialog or an info dialog, and the row shows the instance count
 * and the available-over-total inventory text. Clicks reach the dialogs by casting the action
 * listener to LogFilterFragment, so the listener passed to bind must be one. availableInstances is
 * refreshed from InspectorManager on each bind.
 */
package com.mitavio.testsuite.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.mitavio.sdk.inspector.InspectorManager;
import com.mitavio.sdk.utils.model.BaseInstance;
import com.mitavio.testsuite.R;

import java.util.List;

public class InstanceViewHolder extends RecyclerView.ViewHolder {
    public final View placementLayout;
    public final TextView placementName;
    public final ImageView iconView;
    public final TextView instanceText2;
    public final TextView inventoryText;
    public final TextView instanceText;
    public final View inventoryLayout;
    public final View instanceLayout;
    public final View instanceLayout2;
    public List<BaseInstance> availableInstances;

    /**
     * Looks up every child once, so bind only sets values on the cached views.
     */
    public InstanceViewHolder(View itemView) {
        super(itemView);
        placementName = itemView.findViewById(R.id.adts_placement_name);
        iconView = itemView.findViewById(R.id.adts_ad_icon);
        inventoryText = itemView.findViewById(R.id.adts_detail_inventory);
        instanceText = itemView.findViewById(R.id.adts_detail_instance);
        instanceLayout = itemView.findViewById(R.id.adts_placement_instance);
        inventoryLayout = itemView.findViewById(R.id.adts_placement_inventory);
        instanceText2 = itemView.findViewById(R.id.adts_detail_instance2);
        placementLayout = itemView.findViewById(R.id.adts_layout_placement);
        instanceLayout2 = itemView.findViewById(R.id.adts_layout_instance2    );
    }

    /**
     * Opens an InventoryDialog with the adts_DialogThemeBottomAnim style on the listener's
     * activity. A null listener does nothing, and a listener that is not a LogFilterFragment
     * throws ClassCastException.
     */
    private void bindDialogClick(AiLogAdapter.LogActionListener listener, Placement placement, View view) {
        if (listener != null) {
            FragmentActivity activity = ((LogFilterFragment) listener).getActivity();
            InventoryDialog dialog = new InventoryDialog(activity,
                    R.style.adts_DialogThemeBottomAnim);
            dialog.placement = placement;
            dialog.show();
        }
    }

    public void bind(Object data, AiLogAdapter.LogActionListener actionListener) {
        // Rows bound to anything other than a Placement are left as they are.
        if (!(data instanceof Placement)) {
            return;
        }
        Placement item = (Placement) data;
        placementName.setText(item.name);
        // Types 0 and 4 show the second instance layout and hide the placement layout; types 1, 2,
        // 3 and 5 do the opposite. Any other type keeps the icon and visibility left by the row's
        // previous bind.
        switch (item.type) {
            case 0:
                iconView.setImageResource(R.drawable.adts_ai_banner);
                placementLayout.setVisibility(View.GONE);
                instanceLayout2.setVisibility(View.VISIBLE);
                break;
            case 1:
                iconView.setImageResource(R.drawable.adts_ai_native);
                placementLayout.setVisibility(View.VISIBLE);
                instanceLayout2.setVisibility(View.GONE);
                break;
            case 2:
                iconView.setImageResource(R.drawable.adts_ai_rewarded_video);
                placementLayout.setVisibility(View.VISIBLE);
                instanceLayout2.setVisibility(View.GONE);
                break;
            case 3:
                iconView.setImageResource(R.drawable.adts_ai_intersititial);
                placementLayout.setVisibility(View.VISIBLE);
                instanceLayout2.setVisibility(View.GONE);
                break;
            case 4:
                iconView.setImageResource(R.drawable.adts_ai_splash);
                placementLayout.setVisibility(View.GONE);
                instanceLayout2.setVisibility(View.VISIBLE);
                break;
            case 5:
                iconView.setImageResource(R.drawable.adts_ai_promote_card);
                placementLayout.setVisibility(View.VISIBLE);
                instanceLayout2.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // Listeners are set again on each bind and capture this item, so a recycled row opens
        // dialogs for the placement it now shows.
        inventoryLayout.setOnClickListener(view -> {
            bindDialogClick(actionListener, item, view);
        });
        instanceLayout.setOnClickListener(view -> {
            if (null != actionListener) {
                ((LogFilterFragment) actionListener).showInfoDialog(item);
            }
        });
        instanceLayout2.setOnClickListener(view -> {
            if (null != actionListener) {
                ((LogFilterFragment) actionListener).showInfoDialog(item);
            }
        });

        List<?> instanceList = item.instances;
        int inventoryNum = 0;

        // A null or empty list shows "Instance  0".
        if (null != instanceList && !instanceList.isEmpty()) {
            inventoryNum = instanceList.size();
        }
        instanceText.setText("Instance  " + inventoryNum);
        instanceText2.setText("Instance  " + inventoryNum);

        // type 5 (promote card) always has a single inventory slot
        boolean isPromote = 5 == item.type;
        int availableNum = 0;
        // The placement id is turned into a String key by concatenation.
        // Keeps the latest list for this row; it may be null.
        availableInstances = InspectorManager.getInstance().getAvailableInstance(item.id + "");
        // A null or empty list counts as 0 available.
        if (null != availableInstances && !availableInstances.isEmpty()) {
            availableNum = availableInstances.size();
        }
        if (isPromote) {
            inventoryText.setText("Inventory  " + availableNum + "/1");
        } else {
            // Other types show the available count over CommonUtils.getInventoryCount; for
            // example, 2 available of 3 gives "Inventory  2/3".
            int inventoryCount = CommonUtils.getInventoryCount(item);
            inventoryText.setText("Inventory  " + availableNum + "/" + inventoryCount);
        }
    }
}
