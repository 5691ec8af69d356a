/*
 * One row of the ad unit list, showing an AdUnit's status, ids and a load/show button. bind stores
 * the unit and adapter, draws status and ready state, and wires the button and the details link
 * with the row's position. The button either starts a load through AdDispatcher behind a spinner
 * or shows a ready ad. The details link opens a dialog with the item's error code and message.
 * Both click paths look the item up again through adapter.getItem(position) instead of using the
 * bound unit.
 */
package com.mitavio.testsuite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mitavio.testsuite.R;

public class InstanceItemView extends FrameLayout {

    public View root;
    public ImageView statusIcon;
    public TextView statusText;
    public TextView unitIdText;
    public TextView nameText;
    public TextView loadStatusText;
    public TextView typeText;
    public TextView placementText;
    public ProgressBar progress;
    public View statusLayout;
    public TextView resultText;
    public View failedDetails;
    public Context context;
    public ItemListAdapter adapter;
    /**
     * The unit last bound. setReady and updateStatus read and write it, so they must not run
     * before bind.
     */
    public AdUnit instance;

    public InstanceItemView(Context context) {
        super(context);
        initViews(context);
    }

    public final void initViews(Context context) {
        root = LayoutInflater.from(context)
                .inflate(R.layout.adts_detail_item_instance, this);
        // Kept from the inflated root; onActionClick passes it to AdDispatcher.
        this.context = root.getContext();
        statusIcon = root.findViewById(R.id.adts_item_status);
        statusText = root.findViewById(R.id.adts_item_tv_status);
        unitIdText = root.findViewById(R.id.adts_ads_unit_id);
        nameText = root.findViewById(R.id.adts_instance_name);
        loadStatusText = root.findViewById(R.id.adts_load_ad_status);
        typeText = root.findViewById(R.id.adts_ads_type);
        placementText = root.findViewById(R.id.adts_placement_name);
        progress = root.findViewById(R.id.adts_item_progress);
        statusLayout = root.findViewById(R.id.adts_layout_status);
        resultText = root.findViewById(R.id.adts_load_result);
        failedDetails = root.findViewById(R.id.adts_ad_failed_details);
    }

    public void bind(ItemListAdapter adapter, AdUnit instance, int position) {
        // A null unit leaves the row showing whatever was bound before.
        if (instance == null) {
            return;
        }
        this.instance = instance;
        this.adapter = adapter;
        updateStatus();
        setReady(this.instance.ready);
        // The label string is joined directly to the id; no separator is added here.
        unitIdText.setText(unitIdText.getContext().getString(R.string.adts_ad_unit_id) + this.instance.omPlacementId);
        nameText.setText(this.instance.name);
        placementText.setText(this.instance.placementName);
        typeText.setText(AdTypeFormatter.format(this.instance.adType));
        // position is captured at bind time, and clicks resolve whichever item sits at that index
        // when tapped.
        loadStatusText.setOnClickListener(v -> this.onActionClick(position, v));
        failedDetails.setOnClickListener(v -> this.showErrorDialog(position, v));
    }

    /**
     * The status area slides in from the left and the result text from the right. Each animation
     * is skipped if its view was not found in the layout.
     */
    public void animateIn() {
        if (statusLayout != null) {
            Animation leftIn = AnimationUtils.loadAnimation(statusLayout.getContext(), R.anim.adts_load_left_in);
            statusLayout.startAnimation(leftIn);
        }
        if (resultText != null) {
            Animation rightIn = AnimationUtils.loadAnimation(resultText.getContext(), R.anim.adts_load_right_in);
            resultText.startAnimation(rightIn);
        }
    }

    /**
     * Writes the flag into instance.ready. True makes the button offer to show the ad, false
     * offers to load it. In both cases the spinner is hidden and the button is shown again.
     */
    public final void setReady(boolean ready) {
        instance.ready = ready;
        progress.setVisibility(View.GONE);
        loadStatusText.setVisibility(View.VISIBLE);
        if (ready) {
            loadStatusText.setText(R.string.adts_show_ad);
        } else {
            loadStatusText.setText(R.string.adts_load_ad);
        }
    }

    /**
     * Result text and the details link are hidden first, so statuses other than FAILED and
     * SUCCESS show neither. Only FAILED shows the details link.
     */
    public final void updateStatus() {
        ItemStatus status = instance.status;
        // Background, icon, text color and text all come from the ItemStatus constant, so a new
        // status needs its own resources there.
        root.setBackgroundResource(status.backgroundRes);
        // status layout
        statusIcon.setImageResource(status.iconRes);
        statusText.setTextColor(statusText.getResources().getColor(status.textColorRes));
        statusText.setText(status.textRes);
        // result layout
        resultText.setVisibility(View.GONE);
        failedDetails.setVisibility(View.GONE);
        // Any other status keeps both result views hidden from the lines above.
        switch (status) {
            case FAILED:
                resultText.setTextColor(getResources().getColor(R.color.adts_666666));
                resultText.setText(R.string.adts_ad_load_failed_text);
                resultText.setVisibility(View.VISIBLE);
                failedDetails.setVisibility(View.VISIBLE);
                break;
            case SUCCESS:
                resultText.setTextColor(getResources().getColor(R.color.adts_0CA050));
                resultText.setText(R.string.adts_ad_load_success_text);
                resultText.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Does nothing when the item has no error. For code 3 and message "timeout" the dialog text is
     * {code='3', message='timeout'}.
     */
    private void showErrorDialog(int position, View v) {
        BaseModel item = adapter.getItem(position);
        if (item == null) {
            return;
        }
        if (null != item.error) {
            Context context = getContext();
            String error = "{code='" + item.error.code
                    + '\''
                    + ", message='" + item.error.message
                    + '\'' + '}';
            // Built with the dialog theme, a warning icon and color, and a single OK button with
            // no listener.
            DialogFactory.Builder builder = new DialogFactory.Builder(context, R.style.adts_DialogTheme);
            builder.iconResId = R.drawable.adts_icon_warning;
            builder.title = context.getString(R.string.adts_ad_failed_detail);
            builder.colorResId = R.color.adts_F8B400;
            builder.message = error;
            builder.positiveText = context.getString(R.string.adts_ok);
            builder.positiveListener = null;
            builder.create().show();
        }
    }

    /**
     * A ready item is shown, and the button switches back to "load" first. Otherwise the spinner
     * replaces the button while AdDispatcher loads the ad.
     */
    private void onActionClick(int position, View v) {
        BaseModel baseModel = adapter.getItem(position);
        if (baseModel == null) return;
        // The mediation id is passed on to AdDispatcher along with the item and position for both
        // show and load.
        int mediationId = baseModel.mediationId;
        if (baseModel.ready) {
            setReady(false);
            AdDispatcher.showAd(position, context, mediationId, baseModel, adapter);
        } else {
            progress.setVisibility(View.VISIBLE);
            loadStatusText.setVisibility(View.GONE);
            AdDispatcher.initAd(position, context, mediationId, baseModel, adapter);
        }
    }
}
