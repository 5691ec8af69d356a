/*
 * Home screen listing networks, switching between progress, error and content states.
 * onActivityCreated builds the adapter over an empty items list and starts a load through
 * TestSuiteNavigator, passing itself. showContent copies the loader's home items into that list
 * and reapplies the adapter's filter. Caption selections are forwarded to the host activity.
 */
package com.mitavio.testsuite.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mitavio.testsuite.R;
import com.mitavio.testsuite.activities.TsHomeActivity;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment implements UploadStateListener,
        NetworkListAdapter.ItemClickListener, ContentStateListener {
    /**
     * Handed to the adapter once and then cleared and refilled in place, never replaced, so the
     * adapter keeps seeing the same list.
     */
    public List<ValueProvider> items;
    public RecyclerView recyclerView;
    public NetworkListAdapter adapter;
    public ProgressBar progress;
    public View errorView;
    public View contentView;
    public View retryButton;
    public static int requestCode;

    /**
     * The clicked view is ignored; a retry repeats the same load that onActivityCreated starts.
     */
    private void loadData(View v) {
        TestSuiteNavigator.loadNetworkInfo(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.adts_fragment_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = view.findViewById(R.id.adts_content_view);
        recyclerView = view.findViewById(R.id.adts_recycler);
        progress = view.findViewById(R.id.adts_home_progress);
        errorView = view.findViewById(R.id.adts_layout_error);
        retryButton = view.findViewById(R.id.adts_home_retry);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Until a load has produced a loader there is nothing to filter.
        if (TestSuiteNavigator.networkInfoLoader == null) return;
        adapter.applyFilter();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        items = new ArrayList<>();
        FragmentActivity activity = getActivity();
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new NetworkListAdapter(items, this);
        recyclerView.setAdapter(adapter);
        adapter.statusListener = this;
        retryButton.setOnClickListener(this::loadData);
        TestSuiteNavigator.loadNetworkInfo(this);
    }

    @Override
    public void onCaptionSelected(AdStatus status) {
        FragmentActivity activity = getActivity();
        if (activity instanceof UploadStateListener) {
            ((UploadStateListener) activity).onCaptionSelected(status);
        }
    }

    @Override
    public void showContent() {
        // The app bar and fab belong to TsHomeActivity, so they are revealed only when hosted
        // there.
        if (getActivity() instanceof TsHomeActivity) {
            TsHomeActivity activity = (TsHomeActivity) getActivity();
            activity.appBar.setVisibility(View.VISIBLE);
            activity.fab.setVisibility(View.VISIBLE);
        }
        progress.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        NetworkInfoLoader loader = TestSuiteNavigator.networkInfoLoader;
        // With no loader the views still switch to content, but the list keeps its old items.
        if (loader == null) return;
        List<ValueProvider> data = loader.homeItems;
        items.clear();
        items.addAll(data);
        adapter.applyFilter();
    }

    @Override
    public void showError() {
        progress.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
    }
}
