/*
 * Shows one placement's inspector log with a header, a filter summary row and the log entries, and
 * filters the entries by tag. onViewCreated reads the "p_id" argument and puts a copy of the
 * stored Placement and an IdSetItem at the top of items. It then appends the placement's logs from
 * InspectorManager and wires the list, the filter panel and two scroll buttons. filterLogs
 * rebuilds items in place from header, summary and matching logs, and refreshList redraws the
 * adapter and filter bar. An entry's info action opens a dialog with the stored placement's
 * instances.
 */
package com.mitavio.testsuite.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mitavio.sdk.inspector.InspectorManager;
import com.mitavio.sdk.inspector.logs.BaseLog;
import com.mitavio.sdk.inspector.logs.InitLog;
import com.mitavio.testsuite.R;
import com.mitavio.testsuite.adinspector.view.AiLogFilterItemView;
import com.mitavio.testsuite.adinspector.view.AiLogFilterView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class LogFilterFragment extends BaseFragment implements AiLogAdapter.LogActionListener {
    public static int requestCode;
    public RecyclerView recyclerView;
    public AiLogAdapter adapter;
    /**
     * Mixed rows for AiLogAdapter: index 0 is the header Placement, index 1 the summary, then
     * BaseLog entries. filterLogs keeps that order.
     */
    public List<Object> items;
    public AiLogFilterView filterView;
    public View filterLayer;
    public List<BaseLog> logs;
    public IdSetItem summaryItem;
    public Placement headerItem;
    public AiLogFilterItemView filterItem;
    public int placementId;
    public View shadow;
    /**
     * The last tag set applied; null or empty means every log is shown.
     */
    public Set<Integer> selectedTags;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.adts_ai_fragment_detail, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        shadow = view.findViewById(R.id.adts_log_filter_shadow);
        filterItem = view.findViewById(R.id.adts_ai_log_filter_item);
        filterItem.setBackgroundResource(R.color.adts_FFFFFF);
        items = new ArrayList<>();
        placementId = getArguments() != null ? getArguments().getInt("p_id") : -1;
        // The copy below reads this rule's fields; with no rule stored for this id it copies an
        // empty one of the same id.
        Placement item = TestSuiteHub.Holder.INSTANCE.findPlacementById(placementId);
        if (item == null) {
            item = new Placement();
            item.id = placementId;
        }
        // the header shows a copy, so the stored rule keeps its own state
        Placement copy = new Placement();
        copy.cacheSize = item.cacheSize;
        copy.id = item.id;
        // Lists are assigned by reference, so instances and rules are the same objects as in the
        // stored placement.
        copy.instances = item.instances;
        copy.name = item.name;
        copy.placementType = item.placementType;
        copy.type = item.type;
        copy.rules = item.rules;
        copy.viewType = item.viewType;
        headerItem = copy;
        // The view type is changed only on the copy; the stored rule keeps its own.
        headerItem.viewType = 1;
        items.add(copy);

        summaryItem = new IdSetItem();
        items.add(summaryItem);

        // Placement logs are looked up by the id converted to a string.
        logs = InspectorManager.getInstance().getPlacementLog(placementId + "").getLogList();

        if (logs != null) {
            items.addAll(logs);
        }
        adapter = new AiLogAdapter(items, this);

        filterLayer = view.findViewById(R.id.adts_ai_filter_layer);
        filterView = view.findViewById(R.id.adts_filter_view);
        filterView.setOnActionListener(new FilterActionListener());
        recyclerView = view.findViewById(R.id.adts_recycler);
        FragmentActivity activity = getActivity();
        int statusBarHeight = StatusBarHelper.getStatusBarHeight(activity);
        // The threshold passed to ScrollVisibilityListener is the status bar height plus 56dp in
        // pixels. For example, a 24px bar at density 2 gives 24 + 112 = 136.
        int expandHeight = CommonUtils.dpToPx(activity, 56.0F);
        int total = statusBarHeight + expandHeight;
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.adts_8dp)));
        recyclerView.addOnScrollListener(new ScrollVisibilityListener(this, layoutManager, total));
        recyclerView.setAdapter(adapter);
        View fabUp = view.findViewById(R.id.adts_fab_up);
        fabUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Besides scrolling up, this reloads the log list from InspectorManager and
                // reapplies the last tag set, so entries logged since opening appear.
                recyclerView.smoothScrollToPosition(0);
                logs = InspectorManager.getInstance().getPlacementLog(placementId + "").getLogList();
                filterLogs(selectedTags);
            }
        });
        View fabDown = view.findViewById(R.id.adts_fab_bottom);
        fabDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the index from becoming -1 on an empty list.
                if (!items.isEmpty()) {
                    recyclerView.smoothScrollToPosition(items.size() - 1);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume redraws the list and filter bar, but only filterLogs rebuilds items.
        refreshList();
    }

    public void refreshList() {
        adapter.notifyDataSetChanged();
        filterItem.bind(summaryItem, this);
    }

    @Override
    public void showInfoDialog(Placement item) {
        FragmentActivity activity = getActivity();

        // Reads the stored placement, not the header copy. With no stored rule, the dialog's
        // instances are left unset.
        Placement ruleById = TestSuiteHub.Holder.INSTANCE.findPlacementById(placementId);
        InstanceListDialog dialog = new InstanceListDialog(activity,
                R.style.adts_DialogThemeBottomAnim);
        if (ruleById != null) {
            dialog.instances = ruleById.instances;
        }

        dialog.show();
    }

    public final void filterLogs(Set<Integer> ids) {
        FragmentActivity activity = getActivity();
        // Returns when detached or when there are no logs. In that case selectedTags and the
        // summary keep their old values.
        if (activity == null) return;

        if (logs == null || logs.isEmpty()) return;
        selectedTags = ids;
        summaryItem.ids = ids;
        // A null or empty set restores every log.
        if (ids == null || ids.isEmpty()) {
            items.clear();
            items.add(headerItem);
            items.add(this.summaryItem);
            items.addAll(this.logs);
            refreshList();
            return;
        }
        List<BaseLog> filtered = new ArrayList<>();
        for (BaseLog log : logs) {
            if (log == null) continue;
            int tag;
            // InitLog entries match on their log tag, all others on their event tag. With ids {3},
            // an InitLog with log tag 3 is kept and an event log with event tag 5 is dropped.
            if (log instanceof InitLog) {
                tag = log.getLogTag();
            } else {
                tag = log.getEventTag();
            }
            if (ids.contains(tag)) {
                filtered.add(log);
            }
        }
        items.clear();
        items.add(headerItem);
        items.add(this.summaryItem);
        items.addAll(filtered);
        refreshList();
    }

    public class FilterActionListener implements AiLogFilterView.OnActionListener {
        // AiLogFilterView reaches the fragment through this to filter and to slide the panel out.
        public final LogFilterFragment fragment = LogFilterFragment.this;

        @Override
        public void onReset(AiLogFilterView view, @NonNull Set<Integer> ids) {
            // Reset and filter both apply the set; only onFilter also hides the filter layer.
            filterLogs(ids);
        }

        @Override
        public void onFilter(AiLogFilterView view, @NonNull Set<Integer> ids) {
            filterLogs(ids);
            filterLayer.setVisibility(View.GONE);
        }

        @Override
        public void onContentVisibility(AiLogFilterView view, int visibility) {
            filterLayer.setVisibility(visibility);
        }
    }
}
