/*
 * Shows one test ad unit as a row: its status, ad type, unit id and a load or show control. The
 * constructor inflates the layout and finds the views; bind then stores the item and adapter,
 * fills the row, and wires a click on the load text to handleClick. The item's ready flag is
 * shared state: updateLoadState writes it, and handleClick reads it to choose between showing the
 * ad through AdDispatcher and starting its initialization. bind must run before any click, since
 * handleClick uses the stored adapter and item.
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

public class TestIdItemView extends FrameLayout {

    public DetailItemAdapter adapter;
    public Context context;
    public View rootView;
    public SuiteBase item;
    public ImageView statusIcon;


    public TextView statusText;
    public ImageView typeIcon;
    public TextView adsTypeText;
    public TextView unitIdText;
    public TextView loadStatusText;
    public ProgressBar progressBar;
    public View statusLayout;
    public TextView resultText;

    public TestIdItemView(Context context) {
        super(context);
        initViews(context);
    }
    public final void initViews(Context context) {
        // Passing this as the root attaches the layout, and inflate then returns the root, so
        // rootView is this FrameLayout itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.adts_detail_item_test_id, this);
        this.context = rootView.getContext();
        statusIcon = rootView.findViewById(R.id.adts_test_id_status);
        statusText = rootView.findViewById(R.id.adts_test_id_tv_status);
        adsTypeText = rootView.findViewById(R.id.adts_ads_type);
        unitIdText = rootView.findViewById(R.id.adts_ads_unit_id);
        typeIcon = rootView.findViewById(R.id.adts_iv_ad_type);
        loadStatusText = rootView.findViewById(R.id.adts_load_ad_status);
        progressBar = rootView.findViewById(R.id.adts_item_progress);
        statusLayout = rootView.findViewById(R.id.adts_layout_status);
        resultText = rootView.findViewById(R.id.adts_load_result);
    }

    public void bind(DetailItemAdapter adapter, SuiteBase item, int mediationId, int position) {
        // A null item leaves the row showing whatever it was last bound to.
        if(item == null) {
            return;
        }
        this.item = item;
        this.adapter = adapter;
        // Runs after item is set, because updateStatus reads item.status.
        updateStatus();
        // The placementId is appended directly after the label text, with no separator added here.
        unitIdText.setText(unitIdText.getContext().getString(R.string.adts_ad_unit_id)+ item.placementId);
        adsTypeText.setText(AdTypeFormatter.format(item.adType));
        // Types 0, 1, 3 and 4 get their own icons; 2 and any other value fall to the rewarded
        // icon.
        switch (item.adType) {
            case 0:
                typeIcon.setImageResource(R.drawable.adts_ad_type_banner);
                break;
            case 1:
                typeIcon.setImageResource(R.drawable.adts_ad_type_native);
                break;
            case 3:
                typeIcon.setImageResource(R.drawable.adts_ad_type_interstitial);
                break;
            case 4:
                typeIcon.setImageResource(R.drawable.adts_ad_type_splash);
                break;
            default:
                typeIcon.setImageResource(R.drawable.adts_ad_type_rewarded);
                break;
        }
        // Writes item.ready back with its own value; the effect here is to hide the spinner and
        // set the label to match.
        updateLoadState(this.item.ready);
        // The listener is replaced on every bind so it captures the current position and mediationId.
        loadStatusText.setOnClickListener(v -> {
            handleClick(position, mediationId, v);
        });
    }
    /**
     * The target is looked up by position in the adapter, not taken from the bound item; if none
     * is found, the click does nothing.
     */
    private void handleClick(int position, int mediationId, View view) {
        // Looked up again at click time, so it reflects the adapter's data now rather than at
        // bind.
        SuiteBase suiteBase = adapter.getItem(position);
        if (suiteBase == null) {
            return;
        }
        if (item.ready) {
            // Clearing ready before showing puts the label back to load ad, so the next click
            // starts a fresh load.
            updateLoadState(false);
            AdDispatcher.showAd(position, context, mediationId, suiteBase, adapter);
        } else {
            // The spinner replaces the label until a later updateLoadState call hides it again.
            progressBar.setVisibility(View.VISIBLE);
            loadStatusText.setVisibility(View.GONE);
            AdDispatcher.initAd(position, context, mediationId, suiteBase, adapter);
        }
    }

    public final void updateLoadState(boolean isLoaded) {
        // Writes the shared flag first, so the next handleClick reads this value.
        item.ready = isLoaded;
        // Both branches end the loading display: spinner hidden, label shown.
        progressBar.setVisibility(View.GONE);
        loadStatusText.setVisibility(View.VISIBLE);
        if (isLoaded) {
            loadStatusText.setText(R.string.adts_show_ad);
        } else {
            loadStatusText.setText(R.string.adts_load_ad);
        }
    }
    public final void updateStatus() {
        ItemStatus status = item.status;
        // The background, icon and text colour and text all come from the status enum's resource
        // fields.
        rootView.setBackgroundResource(status.backgroundRes);
        statusIcon.setImageResource(status.iconRes);
        statusText.setTextColor(statusText.getResources().getColor(status.textColorRes));
        statusText.setText(status.textRes);
        // ordinal 1 shows the load-failed result, ordinal 2 the load-success result
        switch (status.ordinal()) {
            // Any status other than these two hides the result line.
            case 1:
                resultText.setTextColor(getResources().getColor(R.color.adts_666666));
                resultText.setText(R.string.adts_ad_load_failed_text);
                resultText.setVisibility(View.VISIBLE);
                break;
            case 2:
                resultText.setTextColor(getResources().getColor(R.color.adts_0CA050));
                resultText.setText(R.string.adts_ad_load_success_text);
                resultText.setVisibility(View.VISIBLE);
                break;
            default:
                resultText.setVisibility(View.GONE);
                break;
        }
    }
    public void startAnimations() {
        // Each view is null-checked on its own, so one missing view does not stop the other
        // animation; the status block slides in from the left and the result text from the right.
        if (statusLayout != null) {
            Animation slideIn = AnimationUtils.loadAnimation(statusLayout.getContext(), R.anim.adts_load_left_in);
            statusLayout.startAnimation(slideIn);
        }
        if (resultText != null) {
            Animation slideIn = AnimationUtils.loadAnimation(resultText.getContext(), R.anim.adts_load_right_in);
            resultText.startAnimation(slideIn);
        }
    }

}
