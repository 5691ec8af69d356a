/*
 * A RecyclerView adapter shows ad units as InstanceItemView rows and passes itself to each row as
 * the AdCallback. Each callback's int is used as a list position. It updates that AdUnit, and load
 * results are recorded per mediation in the shared failedUnits map. The card is then refreshed if
 * it is on screen; otherwise the row is queued for a rebind.
 */
package com.mitavio.testsuite.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ItemListAdapter extends RecyclerView.Adapter<ItemViewHolder> implements AdCallback {

  public final List<AdUnit> items = new ArrayList<>();
  public final RecyclerView recyclerView;

  public ItemListAdapter(RecyclerView view, List<AdUnit> data) {
    recyclerView = view;
    // A null list leaves the adapter empty, and the items are copied, so later changes to the
    // caller's list are not seen.
    if (data != null) {
      items.addAll(data);
    }
  }

  public AdUnit getItem(int pos) {
    // A position outside the list returns null, so callbacks carrying a stale position skip the
    // item update.
    if (pos >= 0 && pos < items.size()) {
      return items.get(pos);
    }
    return null;
  }

  @NonNull
  @Override
  public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    InstanceItemView view = new InstanceItemView(parent.getContext());
    // A row built in code would otherwise wrap its content instead of spanning the list.
    view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    return new ItemViewHolder(view);
  }

  @Override
  public void onBindViewHolder(ItemViewHolder holder, int position) {
    AdUnit item = items.get(position);
    View view = holder.itemView;
    if (view instanceof InstanceItemView) {
      ((InstanceItemView) view).bind(this, item, position);
    }
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public void onResult(int position, Object data) {
    AdUnit item = getItem(position);
    if (item != null) {
      item.setResult(data);
      // A success removes the instance from the network's failures, so a unit that failed and then
      // loaded counts as passed.
      recordTest(item, false);
    }

    // For an off-screen row this returns null after scheduling a rebind, and the rebound card
    // reads the item updated above.
    View view = getViewAt(position);
    if (view instanceof InstanceItemView) {
      InstanceItemView card = (InstanceItemView) view;
      card.setReady(true);
      card.updateStatus();
      card.animateIn();
    }
  }

  @Override
  public void onFailure(int position, String errorCode, String errorMsg) {
    AdUnit item = getItem(position);
    if (item != null) {
      item.setFailure(errorCode, errorMsg);
      recordTest(item, true);
    }

    View view = getViewAt(position);
    if (view instanceof InstanceItemView) {
      InstanceItemView card = (InstanceItemView) view;
      card.setReady(false);
      card.updateStatus();
      card.animateIn();
    }
  }

  @Override
  public void onShown(int position) {
    AdUnit item = getItem(position);
    if (item != null) {
      // Shown and error callbacks update only the item; they neither record a test result nor
      // refresh the card.
      item.markShown();
    }
  }

  @Override
  public void onError(int position, String errorCode, String errorMsg) {
    AdUnit item = getItem(position);
    if (item != null) {
      item.setError(errorCode, errorMsg);
    }
  }

  /**
   * Keeps the network's failed instance tests in failedUnits (a later success drops the entry) and
   * marks the network tested, so the home row's instance caption and header show the results.
   */
  private static void recordTest(AdUnit item, boolean failed) {
    MediationDetail detail = TestSuiteNavigator.findMediationDetail(item.mediationId);
    if (detail == null) {
      // Units whose mediationId has no MediationDetail are not recorded at all.
      return;
    }
    NetworkInfoLoader loader = TestSuiteNavigator.networkInfoLoader;
    if (loader.failedUnits == null) {
      loader.failedUnits = new HashMap<>();
    }
    // Failures are keyed by mediationId, then instanceId. A failure on instance 7 of mediation 3
    // stores failedUnits[3][7], and a later success there removes that entry but keeps the inner
    // map.
    Map<Integer, AdUnit> failures = loader.failedUnits.get(item.mediationId);
    if (failures == null) {
      loader.failedUnits.put(item.mediationId, failures = new HashMap<>());
    }
    if (failed) {
      failures.put(item.instanceId, item);
    } else {
      failures.remove(item.instanceId);
    }
    detail.setTested(true);
  }

  public final View getViewAt(int position) {
    if (recyclerView == null || items.size() == 0) {
      return null;
    }

    // The cast requires a LinearLayoutManager; any other layout manager throws ClassCastException.
    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
    if (manager == null) {
      return null;
    }

    int firstVisible = manager.findFirstVisibleItemPosition();
    int lastVisible = manager.findLastVisibleItemPosition();
    if (firstVisible < 0 || lastVisible < 0) {
      return null;
    }

    // With rows 2 to 6 visible, position 4 returns its view, while position 8 calls
    // notifyItemChanged(8) and returns null.
    if (position >= firstVisible && position <= lastVisible) {
      return manager.findViewByPosition(position);
    } else {
      //out of bound
      notifyItemChanged(position);
      return null;
    }
  }
}
