/*
 * RecyclerView adapter that draws each SuiteBase item as a TestIdItemView row and also receives ad
 * callbacks keyed by item index. onResult and onFailure first update the item's model, then
 * refresh the row in place when it is on screen. Otherwise findVisibleView requests a rebind, so
 * the row reads the new model when it is drawn again. onShown and onError change only the model.
 * mediationId is handed to every row at bind time, so it must be set before binding.
 */
package com.mitavio.testsuite.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class DetailItemAdapter extends RecyclerView.Adapter<ItemViewHolder> implements AdCallback {
    /**
     * The adapter's own list, filled once by the constructor; a null argument leaves it empty.
     */
    public final List<SuiteBase> items = new ArrayList<>();
    public final RecyclerView recyclerView;
    public int mediationId;


    public DetailItemAdapter(RecyclerView recyclerView, List<SuiteBase> items) {
        super();
        this.recyclerView = recyclerView;
        if (items != null) {
            this.items.addAll(items);
        }
    }

    /**
     * Returns null outside 0..size-1, so a callback with a stale index updates no model.
     */
    public SuiteBase getItem(int index) {
        if (index >= 0 && index < items.size()) {
            return items.get(index);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onResult(int index, Object result) {
        BaseModel item = getItem(index);
        if (item != null) {
            item.setResult(result);
        }
        // The model is updated first so that either path, the in-place redraw or a later rebind,
        // shows the new result.
        final View vw = findVisibleView(index);

        if (vw instanceof TestIdItemView) {
            TestIdItemView itemView = (TestIdItemView) vw;
            // true marks a successful load; onFailure passes false.
            itemView.updateLoadState(true);
            itemView.updateStatus();
            itemView.startAnimations();
        }
    }

    @Override
    public void onFailure(int index, String errorCode, String errorMessage) {
        BaseModel item = getItem(index);
        if (item != null) {
            item.setFailure(errorCode, errorMessage);
        }
        final View vw = findVisibleView(index);

        if (vw instanceof TestIdItemView) {
            TestIdItemView itemView = (TestIdItemView) vw;
            itemView.updateLoadState(false);
            itemView.updateStatus();
            itemView.startAnimations();
        }
    }

    @Override
    public void onShown(int index) {
        BaseModel item = getItem(index);
        if (item != null) {
            item.ready = false;
            // Resets progress to 1/1 and clears ready without redrawing the row.
            Progress progress = new Progress();
            item.progress = progress;
            progress.current = 1;
            progress.total = 1;
        }
    }

    @Override
    public void onError(int index, String code, String message) {
        BaseModel item = getItem(index);
        if (item != null) {
            item.setError(code, message);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        // RecyclerView only passes positions below getItemCount(), so get cannot go out of range
        // here.
        SuiteBase item = items.get(position);
        if (holder.itemView instanceof TestIdItemView) {
            ((TestIdItemView) holder.itemView).bind(this, item, mediationId, position);
        }
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows are built in code with a single view type; the viewType argument is not used.
        TestIdItemView itemView = new TestIdItemView(parent.getContext());
        // A row built in code would otherwise wrap its content instead of spanning the list.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return new ItemViewHolder(itemView);
    }


    /**
     * Returns the row view only when the position lies between the first and last visible
     * positions, inclusive. With 3 and 7 visible, position 5 returns its view, while 9 gets
     * notifyItemChanged(9) and null. The cast needs a LinearLayoutManager, and any other manager
     * type throws.
     */
    public final View findVisibleView(int position) {
        if (recyclerView == null || items.size() == 0) {
            return null;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return null;
        }
        int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastItemPosition = layoutManager.findLastVisibleItemPosition();
        // These report RecyclerView.NO_POSITION (-1) when nothing is laid out.
        if (firstItemPosition < 0 || lastItemPosition < 0) {
            return null;
        }
        if (position >= firstItemPosition && position <= lastItemPosition) {
            return layoutManager.findViewByPosition(position);
        }
        notifyItemChanged(position);
        return null;
    }
}
