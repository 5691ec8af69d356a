/*
 * Lists the ad units of one mediation, chosen by the "mediation_id" argument, with an empty state
 * and a filter button. initViews copies the units of TestSuiteNavigator's MediationDetail into the
 * fragment's own list and picks the list or the empty view. It then builds ItemListAdapter over
 * that list with spacing between rows. The button lazily creates a FilterView, whose actions
 * return through CallbackDelegate, and asks the detail activity to show it.
 */
package com.mitavio.testsuite.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mitavio.testsuite.R;
import com.mitavio.testsuite.activities.TsDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class InstanceListFragment extends Fragment {
    public RecyclerView recyclerView;
    public final List<AdUnit> instances = new ArrayList<>();
    public FloatingActionButton fab;
    public FilterView filterView;
    public View emptyView;
    public ItemListAdapter adapter;
    public static int requestCode;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.adts_fragment_detail_instance, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    public final void initViews(View view) {
        emptyView = view.findViewById(R.id.adts_no_instance);
        // With no arguments the id stays -1 and is passed to findMediationDetail unchanged.
        int id = -1;
        if (getArguments() != null) {
            id = getArguments().getInt("mediation_id");
        }
        recyclerView = view.findViewById(R.id.adts_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        MediationDetail mediationDetail = TestSuiteNavigator.findMediationDetail(id);
        // A null instance list and an empty one both lead to the empty view. The list is refilled
        // (a recreated view keeps this fragment's list) before the adapter is created, so the
        // adapter starts with these items.
        instances.clear();
        if (mediationDetail != null && mediationDetail.adUnits != null && !mediationDetail.adUnits.isEmpty()) {
            instances.addAll(mediationDetail.adUnits);
            showList();
        } else {
            showEmpty();
        }
        adapter = new ItemListAdapter(recyclerView, instances);
        recyclerView.setAdapter(adapter);
        int space = getResources().getDimensionPixelSize(R.dimen.adts_recycler_item_space);
        SpacingItemDecoration decoration = new SpacingItemDecoration(space);
        recyclerView.addItemDecoration(decoration);
        // Sized to the item count, so scrolled-off rows are kept instead of rebound. With no items
        // the cache size is zero.
        recyclerView.setItemViewCacheSize(adapter.items.size());
        fab = view.findViewById(R.id.adts_instance_fab);
        fab.setOnClickListener(this::showFilterView);
    }

    public final void showList() {
        recyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    public final void showEmpty() {
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    private void showFilterView(@NonNull View view) {
        // Created once and reused, so later taps only make it visible again.
        if (filterView == null) {
            filterView = new FilterView(getActivity());
            filterView.setOnActionListener(new CallbackDelegate(this));
        }
        filterView.setVisibility(View.VISIBLE);
        FragmentActivity activity = getActivity();
        // Outside TsDetailActivity the view is made visible but never handed to any layout.
        if (activity instanceof TsDetailActivity) {
            TsDetailActivity instanceActivity = (TsDetailActivity) activity;
            instanceActivity.showFilterView(filterView);
        }
    }
}
