/*
 * Shows the ad instances held by TestSuiteHub.Holder.INSTANCE in a RecyclerView. onViewCreated
 * builds the list and adapter, then asks the hub to load instances with this fragment as listener.
 * onValue shows the content and refills the list from the hub, onClear shows the error view, and
 * the retry button repeats the load. onResume also refills the list, which relies on onViewCreated
 * having created items and adapter first.
 */
package com.mitavio.testsuite.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mitavio.testsuite.R;
import com.mitavio.testsuite.adinspector.activities.TsAiHomeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : home
 * </pre>
 */
public class AiHomeFragment extends BaseFragment implements HomeItemAdapter.ItemActionListener, Listener<Payload> {

    public View contentView;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public View errorView;
    public View retryView;
    public List<AdInstance> items;
    public HomeItemAdapter adapter;
    public static int homeCount = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.adts_ai_fragment_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = view.findViewById(R.id.adts_content_view);
        recyclerView = view.findViewById(R.id.adts_recycler);
        progressBar = view.findViewById(R.id.adts_home_progress);
        errorView = view.findViewById(R.id.adts_layout_error);
        retryView = view.findViewById(R.id.adts_home_retry);

        // Later updates clear and refill this same list in place and then notify the adapter it
        // was handed to.
        items = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new HomeItemAdapter(items, this);
        recyclerView.setAdapter(adapter);
        retryView.setOnClickListener(this::onRetryClick);
        TestSuiteHub.Holder.INSTANCE.loadInstances(this);
    }

    private void onRetryClick(View v) {
        TestSuiteHub.Holder.INSTANCE.loadInstances(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        items.clear();
        // Copies the hub's current instances on every resume, so changes made while another screen
        // was on top appear on return.
        items.addAll(TestSuiteHub.Holder.INSTANCE.instances);
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onValue(Payload payload) {
        // The header belongs to the host activity and is shown only when that activity is a
        // TsAiHomeActivity.
        if (getActivity() instanceof TsAiHomeActivity) {
            ((TsAiHomeActivity) getActivity()).headerView.setVisibility(View.VISIBLE);
        }
        progressBar.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        items.clear();
        items.addAll(TestSuiteHub.Holder.INSTANCE.instances);
        adapter.notifyDataSetChanged();


    }


    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
    }

    @Override
    public void onClear() {
        progressBar.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
    }


}
