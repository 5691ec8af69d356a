/*
 * A log row view that inflates its own layout and recolors itself for a successful or failed
 * instance load.
 */
package com.mitavio.testsuite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitavio.testsuite.R;

public class LogInstanceView extends RelativeLayout {

    public TextView logTime;
    public TextView instanceNum;
    public TextView instanceName;
    public TextView logStatus;
    public TextView instanceRevenue;
    public View iconBackground;
    public View instanceGuide;

    public LogInstanceView(Context context) {
        super(context);
        initViews(context);
    }


    /**
     * Inflating with this view as root attaches the layout's children to it, so the lookups that
     * follow find them; the status methods below need these fields, which the constructor sets.
     */
    public void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.adts_ai_item_log_instance_load, this);
        logTime = findViewById(R.id.adts_log_time);
        instanceNum = findViewById(R.id.adts_instance_num);
        instanceName = findViewById(R.id.adts_instance_name);
        instanceRevenue = findViewById(R.id.adts_instance_revenue);
        iconBackground = findViewById(R.id.adts_icon_bj);
        logStatus = findViewById(R.id.adts_log_status);
        instanceGuide = findViewById(R.id.adts_instance_guide);
    }

    /**
     * Applies the green style to the status label, number badge and guide strip and shows the
     * price in the revenue slot; it sets no status or name text, which callers fill in.
     */
    public final void showSuccess(String price) {
        logStatus.setTextColor(getResources().getColor(R.color.adts_0CA050));
        logStatus.setBackgroundResource(R.drawable.adts_ai_log_success_bg_16dp);
        instanceRevenue.setText(price);
        iconBackground.setBackgroundResource(R.drawable.adts_ai_num_success_bg);
        instanceNum.setTextColor(getResources().getColor(R.color.adts_0CA050));
        instanceGuide.setBackgroundResource(R.color.adts_ECF8F1);

    }

    /**
     * Red counterpart of showSuccess that puts the error message in the revenue slot; both touch
     * the same properties, so either one fully replaces the other's style on a reused row.
     */
    public final void showFailed(String errMsg) {
        logStatus.setTextColor(getResources().getColor(R.color.adts_DF2E30));
        logStatus.setBackgroundResource(R.drawable.adts_ai_log_error_bg_16dp);
        instanceRevenue.setText(errMsg);
        iconBackground.setBackgroundResource(R.drawable.adts_ai_num_failed_bg);
        instanceNum.setTextColor(getResources().getColor(R.color.adts_DF2E30));
        instanceGuide.setBackgroundResource(R.color.adts_FDF3F3);
    }


}
