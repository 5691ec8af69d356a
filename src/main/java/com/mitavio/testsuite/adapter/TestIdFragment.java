package com.mitavio.testsuite.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mitavio.testsuite.R;

/**
 * Test-id tab of the network detail screen: one row per test id of the network named by the
 * "mediation_id" argument, each loading and showing its ad through AdDispatcher.
 */
public class TestIdFragment extends Fragment {
    public RecyclerView recyclerView;
    public DetailItemAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The RecyclerView is the whole view; no layout is inflated.
        recyclerView = new RecyclerView(inflater.getContext());
        return recyclerView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // -1 stands in when the arguments lack a network id.
        int id = -1;
        if (getArguments() != null) {
            id = getArguments().getInt("mediation_id", -1);
        }
        MediationDetail detail = TestSuiteNavigator.findMediationDetail(id);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // When no network is found, the adapter gets a null list instead of suites.
        adapter = new DetailItemAdapter(recyclerView, detail == null ? null : detail.suites);
        // The rows hand mediationId to AdDispatcher as the network id.
        adapter.mediationId = id;
        recyclerView.setAdapter(adapter);
        int space = getResources().getDimensionPixelSize(R.dimen.adts_recycler_item_space);
        recyclerView.addItemDecoration(new SpacingItemDecoration(space));
    }
}
