/*
 * Renders a waterfall log as a vertical list of instance rows. setData splits the instance logs
 * into runs of consecutive success or failure. For each run it builds one vertical container of
 * LogInstanceView rows and adds it to this layout. Success runs stay open, while each failure run
 * gets an InstanceLoadGroupView header below it that starts collapsed. Instances that were never
 * requested are appended last as one collapsed group. A header click calls toggleGroup, which uses
 * the bundle's loadSuccess flag as the expanded state, so that flag and the container's visibility
 * must change together.
 */
package com.mitavio.testsuite.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitavio.sdk.core.InsManager;
import com.mitavio.sdk.inspector.logs.InstanceLog;
import com.mitavio.sdk.inspector.logs.WaterfallLog;
import com.mitavio.sdk.utils.model.BaseInstance;
import com.mitavio.testsuite.R;

import java.util.ArrayList;
import java.util.List;

public class InstanceLogView extends LinearLayout {
    /**
     * Header row for a collapsible group. It inflates its layout into itself in the constructor,
     * so every public view field is set once construction returns; callers then recolor the line
     * and dot views and set the arrow and text.
     */
    public class InstanceLoadGroupView extends RelativeLayout {
        public View statusLine;
        public View statusLineBottom;
        public View dotTop;
        public View dotMiddle;
        public View dotBottom;
        public ImageView arrowView;
        public TextView adsText;

        public ImageView getArrowView() {
            return arrowView;
        }

        public InstanceLoadGroupView(Context context) {
            super(context);
            initViews(context);
        }

        public void initViews(Context context) {
            LayoutInflater.from(context).inflate(R.layout.adts_ai_log_instance_load_group, this);
            statusLine = findViewById(R.id.adts_ai_status_line_top);
            statusLineBottom = findViewById(R.id.adts_ai_status_line_bottom);
            dotTop = findViewById(R.id.adts_ai_dot_top);
            dotMiddle = findViewById(R.id.adts_ai_dot_middle);
            dotBottom = findViewById(R.id.adts_ai_dot_bottom);
            arrowView = findViewById(R.id.adts_img_arrow);
            adsText = findViewById(R.id.adts_ai_ads);
        }
    }

    public InstanceLogView(Context context) {
        super(context);
        setupLayout();
    }

    /**
     * Group containers and headers are stacked top to bottom in the order setData adds them.
     */
    public void setupLayout() {
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * A null log or an empty log list hides the view and returns before removeAllViews, so old
     * children stay attached.
     */
    public void setData(WaterfallLog waterfallLog) {
        if (null == waterfallLog) {
            setVisibility(View.GONE);
            return;
        }
        List<InstanceLog> instanceLogs = waterfallLog.getInstanceLogs();
        int instanceSize = null == instanceLogs ? 0 : instanceLogs.size();
        if (0 == instanceSize) {
            setVisibility(View.GONE);
            return;
        }
        // Only a non-empty list reaches here, so old rows are cleared just before new ones are
        // built; without removeAllViews a second call would append a duplicate set.
        setVisibility(View.VISIBLE);
        removeAllViews();

        List<InstanceLogBundle> instanceGroups = new ArrayList<>();
        // The first log seeds the first run; its index is stored as its position so the row number
        // shown later is that index plus one.
        InstanceLog log = instanceLogs.get(0);
        if (null != log) {
            log.setPosition(0);
        }
        // Tags 5001 and 5003, shown below as Fill and Payload success, count as success. Any other
        // tag, or a null log, counts as failure.
        boolean success = null != log && (5001 == log.getEventTag()
                || 5003 == log.getEventTag());
        InstanceLogBundle group = new InstanceLogBundle(success ? 1
                : 2);
        // hasMore tracks whether the run's latest log succeeded; it later decides whether the run
        // is shown open with no header.
        group.hasMore = success;
        List<InstanceLog> currentGroupLogs = new ArrayList<>();
        currentGroupLogs.add(log);
        group.logs = currentGroupLogs;
        instanceGroups.add(group);

        InstanceLog logItem;
        boolean logSuccess;
        // Each later log joins the current run while its success state matches the previous log,
        // and opens a new bundle when the state flips. Example: tags 5002, 5002, 5001, 5004 give
        // three runs: two failures, then one success, then one failure.
        for (int i = 1; i < instanceSize; i++) {
            logItem = instanceLogs.get(i);
            if (null != logItem) {
                logItem.setPosition(i);
            }
            logSuccess = null != logItem && (5001 == logItem.getEventTag()
                    || 5003 == logItem.getEventTag());
            if (success != logSuccess) {
                group = new InstanceLogBundle(2);
                instanceGroups.add(group);
            }
            // A bundle without a list gets a new one here before the log is appended.
            currentGroupLogs = group.logs;
            if (null == currentGroupLogs) {
                currentGroupLogs = new ArrayList<>();
            }
            currentGroupLogs.add(logItem);
            group.hasMore = logSuccess;
            group.logs = currentGroupLogs;
            success = logSuccess;
        }
        int instanceGroupsSize = instanceGroups.size();
        LogInstanceView instanceView;
        for (int groupIndex = 0; groupIndex < instanceGroupsSize; groupIndex++) {
            InstanceLogBundle instanceGroup = instanceGroups.get(groupIndex);
            LinearLayout instanceGroupViews = new LinearLayout(getContext());
            instanceGroupViews.setOrientation(LinearLayout.VERTICAL);

            // A null log, or one without an instance, still adds a hidden row, so the container
            // keeps one child per log.
            for (InstanceLog instanceLog : instanceGroup.logs) {
                instanceView = new LogInstanceView(getContext());
                if (null == instanceLog || instanceLog.getIns() == null) {
                    instanceView.setVisibility(View.GONE);
                } else {
                    if (instanceLog.getIns().isBid()) {
                        // Bid instances get two trailing spaces and an icon span over the last
                        // one, which leaves one space between the name and the icon.
                        String name = instanceLog.getIns().getName() + "  ";
                        SpannableString ss = new SpannableString(name);
                        Object imgSpan = CommonUtils.createIconSpan(instanceView.getContext());
                        ss.setSpan(imgSpan, name.length() - 1, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        instanceView.instanceName.setText(ss);
                    } else {
                        instanceView.instanceName.setText(instanceLog.getIns().getName());
                    }
                    // Numbering uses the position stored in the grouping pass, so rows keep their
                    // waterfall order across groups.
                    instanceView.instanceNum.setText(instanceLog.getPosition() + 1 + "");

                    instanceView.setVisibility(View.VISIBLE);
                    long start = instanceLog.getStart();
                    // Duration runs from start to record time, and non-positive values show as
                    // 0ms. Example: start 1000 and record 3250 give 2250, shown as 2s250ms.
                    long duration = instanceLog.getRecordTime() - start;
                    String durationText;
                    if (duration > 0L) {
                        if (duration < 1000L) {
                            durationText = duration + "ms";
                        } else {
                            durationText = duration / 1000L + "s" + duration % 1000L + "ms";
                        }
                    } else {
                        durationText = "0ms";
                    }
                    instanceView.logTime.setText(durationText
                            + " " + InsManager.getNetworkName(instanceLog.getIns()));
                    // Tags 5001 and 5003 show revenue as a success, and 5002 and 5004 show the log
                    // detail as a failure; any other tag leaves the status and result fields as
                    // the new row created them.
                    int eventTag = instanceLog.getEventTag();
                    String rvFormatStr = CommonUtils.formatRevenue(instanceLog.getRevenue());
                    if (5003 == eventTag) {
                        instanceView.logStatus.setText("Payload success");
                        instanceView.showSuccess(rvFormatStr);
                    } else if (5001 == eventTag) {
                        instanceView.logStatus.setText("Fill");
                        instanceView.showSuccess(rvFormatStr);
                    } else if (5004 == eventTag) {
                        instanceView.logStatus.setText("Payload failed");
                        instanceView.showFailed(instanceLog.getDetail());
                    } else if (5002 == eventTag) {
                        instanceView.logStatus.setText("No Fill");
                        instanceView.showFailed(instanceLog.getDetail());
                    }
                }
                instanceGroupViews.addView(instanceView);
            }
            // The container is added before any header, so a failure header sits below the rows it
            // hides.
            addView(instanceGroupViews);
            if (instanceGroup.hasMore) {
                // Success runs are marked expanded and shown with no header, so the user cannot
                // collapse them.
                instanceGroup.loadSuccess = true;
                instanceGroupViews.setVisibility(View.VISIBLE);
            } else {

                InstanceLoadGroupView loadGroupView = new InstanceLoadGroupView(getContext());
                boolean expanded = instanceGroup.loadSuccess;
                String adsText;
                // The count covers every row in the run, hidden null ones included; for example, 3
                // logs give "3 instances fails".
                int groupCount = instanceGroup.logs.size();
                if (1 == groupCount) {
                    adsText = "1 instance fail";
                } else {
                    adsText = groupCount + " instances fails";
                }
                loadGroupView.adsText.setText(adsText);
                // Failure headers color their line and dots with one color resource; the
                // unrequested group below uses another.
                loadGroupView.statusLine.setBackgroundResource(R.color.adts_FDF3F3);
                loadGroupView.dotTop.setBackgroundResource(R.color.adts_FDF3F3);
                loadGroupView.dotMiddle.setBackgroundResource(R.color.adts_FDF3F3);
                loadGroupView.dotBottom.setBackgroundResource(R.color.adts_FDF3F3);
                loadGroupView.statusLineBottom.setBackgroundResource(R.color.adts_FDF3F3);
                if (expanded) {
                    loadGroupView.arrowView.setImageResource(R.drawable.adts_ai_collapse);
                } else {
                    loadGroupView.arrowView.setImageResource(R.drawable.adts_ai_expand);
                }
                // The listener captures this run's bundle, arrow and container, so each header
                // toggles only its own group.
                loadGroupView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toggleGroup(InstanceLogView.this, instanceGroup, loadGroupView.getArrowView(), instanceGroupViews);
                    }
                });
                addView(loadGroupView);

                // Resets the flag to match the hidden container, so the first click expands the
                // group.
                instanceGroup.loadSuccess = false;
                instanceGroupViews.setVisibility(View.GONE);
            }
        }

        // unloaded instances
        List<BaseInstance> unloadInstance = waterfallLog.getUnloadInstance();
        // Nothing is added when the list is null or empty; otherwise these rows follow all logged
        // rows, under a header that starts collapsed.
        if (null != unloadInstance && !unloadInstance.isEmpty()) {
            InstanceLogBundle unloadGroup = new InstanceLogBundle(3);
            unloadGroup.loadSuccess = false;

            LinearLayout unloadInstanceViews = new LinearLayout(getContext());
            unloadInstanceViews.setOrientation(LinearLayout.VERTICAL);

            int len = unloadInstance.size();
            LogInstanceView unloadInstanceView;
            BaseInstance unloaded;
            for (int i = 0; i < len; i++) {
                unloaded = unloadInstance.get(i);
                unloadInstanceView = new LogInstanceView(getContext());
                // Unrequested rows continue the numbering after the logged ones: with 3 instance
                // logs, the first unrequested row shows 4.
                int position = instanceSize + i;
                if (null == unloaded) {
                    unloadInstanceView.setVisibility(View.GONE);
                } else {
                    if (unloaded.isBid()) {
                        String name = unloaded.getName() + "  ";
                        SpannableString ss = new SpannableString(name);
                        Object imgSpan = CommonUtils.createIconSpan(unloadInstanceView.getContext());
                        ss.setSpan(imgSpan, name.length() - 1, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        unloadInstanceView.instanceName.setText(ss);
                    } else {
                        unloadInstanceView.instanceName.setText(unloaded.getName());
                    }

                    // With no request there is no timing, so the duration slot shows "--" before
                    // the network name, and revenue shows "--" as well.
                    unloadInstanceView.logTime.setText("-- " + InsManager.getNetworkName(unloaded));
                    unloadInstanceView.instanceNum.setText(position + 1 + "");
                    unloadInstanceView.setVisibility(View.VISIBLE);
                    unloadInstanceView.logStatus.setText("No request");
                    // The status, number badge and guide are restyled with the unload colors and
                    // backgrounds to set these rows apart from logged ones.
                    unloadInstanceView.logStatus.setTextColor(unloadInstanceView.getResources().getColor(R.color.adts_666666));
                    unloadInstanceView.logStatus.setBackgroundResource(R.drawable.adts_ai_log_unload_bg_16dp);
                    unloadInstanceView.instanceRevenue.setText("--");
                    unloadInstanceView.iconBackground.setBackgroundResource(R.drawable.adts_ai_num_unload_bg);
                    unloadInstanceView.instanceNum.setTextColor(unloadInstanceView.getResources().getColor(R.color.adts_666666));
                    unloadInstanceView.instanceGuide.setBackgroundResource(R.color.adts_EFF0F1);
                }
                unloadInstanceViews.addView(unloadInstanceView);
            }
            addView(unloadInstanceViews);

            InstanceLoadGroupView noReqeustGroupView = new InstanceLoadGroupView(getContext());
            boolean expanded = unloadGroup.loadSuccess;
            String adsText;
            // Uses len, so hidden null entries are counted too.
            if (1 == len) {
                adsText = "1 instance no request";
            } else {
                adsText = len + " instances no request";
            }
            noReqeustGroupView.adsText.setText(adsText);
            noReqeustGroupView.statusLine.setBackgroundResource(R.color.adts_EFF0F1);
            noReqeustGroupView.dotTop.setBackgroundResource(R.color.adts_EFF0F1);
            noReqeustGroupView.dotMiddle.setBackgroundResource(R.color.adts_EFF0F1);
            noReqeustGroupView.dotBottom.setBackgroundResource(R.color.adts_EFF0F1);
            noReqeustGroupView.statusLineBottom.setBackgroundResource(R.color.adts_EFF0F1);
            if (expanded) {
                noReqeustGroupView.arrowView.setImageResource(R.drawable.adts_ai_collapse);
            } else {
                noReqeustGroupView.arrowView.setImageResource(R.drawable.adts_ai_expand);
            }
            noReqeustGroupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleGroup(InstanceLogView.this, unloadGroup, noReqeustGroupView.getArrowView(), unloadInstanceViews);
                }
            });
            addView(noReqeustGroupView);

            // The group starts collapsed, matching the false flag set above, so the first header
            // click expands it.
            unloadInstanceViews.setVisibility(View.GONE);
        }
    }

    /**
     * Flips the bundle's flag and sets the arrow and container to match. Expanded shows the
     * collapse arrow and the rows; collapsed shows the expand arrow and hides the rows.
     */
    public static void toggleGroup(InstanceLogView instanceView, InstanceLogBundle bundle, ImageView arrowView, View views) {
        if (bundle.loadSuccess) {
            bundle.loadSuccess = false;
            views.setVisibility(View.GONE);
            arrowView.setImageResource(R.drawable.adts_ai_expand);
        } else {
            bundle.loadSuccess = true;
            arrowView.setImageResource(R.drawable.adts_ai_collapse);
            views.setVisibility(View.VISIBLE);
        }
    }

}
