/*
 * Drives a RecyclerView of one header row and network rows, with text filtering. Each item's value
 * becomes a view type through ModeUtils.validateMode, and both onCreateViewHolder and
 * onBindViewHolder pass it through ModeUtils.findMode and ArrayUtils.minusOne, where 0 selects the
 * header and 1 a network row. SuggestionFilter swaps visibleItems between the full list and a
 * filtered copy, and records the last query in filterText so applyFilter can rerun it. Binding the
 * header stores it as selectedItem and reports its status to statusListener.
 */
package com.mitavio.testsuite.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mitavio.testsuite.R;

import java.util.ArrayList;
import java.util.List;

public class NetworkListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements Filterable {
    /**
     * The full, unfiltered list; performFiltering reads from this, never from visibleItems.
     */
    public final List<ValueProvider> allItems;
    public final ItemClickListener listener;
    /**
     * The list the adapter counts and binds; it starts as the same list object as allItems and is
     * replaced each time a filter publishes.
     */
    public List<ValueProvider> visibleItems;
    /**
     * The last constraint passed to performFiltering, kept so applyFilter can repeat the query;
     * null until a filter has run.
     */
    public CharSequence filterText;
    /**
     * Set on every header bind; applyFilter reads its status again.
     */
    public ValueProvider selectedItem;
    /**
     * Optional; each call site checks it for null before use.
     */
    public UploadStateListener statusListener;

    /**
     * Declares no methods; it is only passed through to each network row's bind.
     */
    public interface ItemClickListener {
    }

    /**
     * The list is held, not copied, so visibleItems and allItems are the same object until a
     * filter publishes.
     */
    public NetworkListAdapter(List<ValueProvider> items, ItemClickListener listener) {
        this.allItems = items;
        this.visibleItems = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type from getItemViewType goes through findMode and minusOne; 0 inflates the
        // header layout, 1 the network row layout, and any other result returns null.
        switch (ArrayUtils.minusOne(ModeUtils.findMode(viewType))) {
            case 0:
                View infoView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adts_home_header, parent, false);
                return new AppInfoViewHolder(infoView);
            case 1:
                View adnView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adts_home_list_item, parent, false);
                return new AdnViewHolder(adnView);
            default:
                return null;
        }
    }

    @Override
    public Filter getFilter() {
        // A new filter is made on each call, and every one of them writes to this adapter's
        // fields.
        return new SuggestionFilter(this);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The mode is recomputed from the item value rather than read from the holder; a findMode
        // result of 0 leaves the holder unbound.
        int mode = ModeUtils.findMode(ModeUtils.validateMode(visibleItems.get(position).getValue()));
        if (mode != 0) {
            ValueProvider item = visibleItems.get(position);
            switch (ArrayUtils.minusOne(mode)) {
                case 0:
                    AppInfoViewHolder header = (AppInfoViewHolder) holder;
                    // Recorded before the instanceof check, so a header item that is not an
                    // InstanceStatus still becomes selectedItem.
                    this.selectedItem = item;
                    if (item instanceof InstanceStatus) {
                        InstanceStatus instanceStatus = (InstanceStatus) item;
                        AdStatus homeStatus = instanceStatus.checkStatus();
                        int issueCount = instanceStatus.errorCount;
                        if (statusListener != null) {
                            // Fires on every bind of the header, including rebinds after
                            // notifyDataSetChanged.
                            statusListener.onCaptionSelected(homeStatus);
                        }
                        header.rootView.setBackgroundResource(homeStatus.backgroundRes);
                        header.statusBg.setImageResource(homeStatus.iconRes);
                        // Ordinals: 1 is instance failures and 3 is network failures, each
                        // singular when the count is at most 1. 2 is an unknown SDK version, and 4
                        // is success, plural when networkCount > 1. Any other ordinal leaves the texts
                        // unchanged.
                        switch (homeStatus.ordinal()) {
                            case 1:
                                header.adnNumText.setText(String.valueOf(issueCount));
                                if (issueCount <= 1) {
                                    header.adnStatusText.setText(R.string.adts_ins_status_failed);
                                } else {
                                    header.adnStatusText.setText(R.string.adts_inss_status_failed);
                                }
                                break;
                            case 2:
                                header.adnNumText.setText(String.valueOf(issueCount));
                                header.adnStatusText.setText(R.string.adts_sdk_ver_unknown);
                                break;
                            case 3:
                                header.adnNumText.setText(String.valueOf(issueCount));
                                if (issueCount <= 1) {
                                    header.adnStatusText.setText(R.string.adts_adn_status_failed);
                                } else {
                                    header.adnStatusText.setText(R.string.adts_adns_status_failed);
                                }
                                break;
                            case 4:
                                // In the success case the number field shows a fixed string
                                // instead of a count.
                                header.adnNumText.setText(R.string.adts_adn_success);
                                if (instanceStatus.networkCount > 1) {
                                    header.adnStatusText.setText(R.string.adts_adns_status_success);
                                } else {
                                    header.adnStatusText.setText(R.string.adts_adn_status_success);
                                }
                                break;
                            default:
                                break;
                        }
                        header.appNameText.setText(instanceStatus.appName);
                        header.appPkgText.setText(instanceStatus.appPackage);
                        ImageView platformIcon = header.platformIcon;
                        int iconRes;
                        // Only platformId 1 shows the Android icon; every other value, including
                        // 0, shows the iOS icon.
                        if (instanceStatus.platformId == 1) {
                            iconRes = R.drawable.adts_icon_android;
                        } else {
                            iconRes = R.drawable.adts_icon_ios;
                        }
                        platformIcon.setImageResource(iconRes);
                    }
                    break;
                case 1:
                    AdnViewHolder adnHolder = (AdnViewHolder) holder;
                    // True only for the final visible row; with a query active that is the last
                    // match, not the last item in allItems.
                    boolean isLast = (position == visibleItems.size() - 1);
                    adnHolder.bind(position, item, listener, isLast);
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, so it shrinks while a query is active.
        return visibleItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the validated mode itself; onCreateViewHolder receives it and maps it again
        // through findMode.
        return ModeUtils.validateMode(visibleItems.get(position).getValue());
    }

    public void applyFilter() {
        // Filter.filter runs performFiltering on a worker thread and publishes later, so the
        // status callback below runs before visibleItems changes; a null filterText restores the
        // full list.
        new SuggestionFilter(this).filter(filterText);
        if (selectedItem instanceof InstanceStatus) {
            InstanceStatus status = (InstanceStatus) selectedItem;
            if (statusListener != null) {
                // Sends nothing if no header has been bound yet or if the listener is unset.
                statusListener.onCaptionSelected(status.checkStatus());
            }
        }

    }

    public static class SuggestionFilter extends Filter {
        public final NetworkListAdapter source;

        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            // Stored here, on the filtering thread, so applyFilter can replay the same query
            // later.
            source.filterText = constraint;
            FilterResults results = new FilterResults();
            // A null or empty constraint leaves results.values null, which publishResults treats
            // as showing every item.
            if (constraint != null && constraint.length() > 0) {
                List<ValueProvider> filtered = new ArrayList<>();
                for (ValueProvider item : source.allItems) {
                    // Items that are not CharSequenceFilter are kept whatever the query; the rest
                    // are kept only when matches returns true, so with query "ad" an item whose
                    // matches("ad") is false is dropped.
                    if (item instanceof CharSequenceFilter
                            && !((CharSequenceFilter) item).matches(constraint)) {
                        continue;
                    }
                    filtered.add(item);
                }
                results.values = new FilterResult(filtered);
            }
            return results;
        }

        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            // The type check guards the cast; a null or any non-FilterResult value falls back to
            // the full list.
            if (results.values != null
                    && FilterResult.class.isAssignableFrom(results.values.getClass())) {
                FilterResult filterResult = (FilterResult) results.values;
                source.visibleItems = filterResult.items;
            } else {
                source.visibleItems = source.allItems;
            }
            // A full refresh, since the whole list can be swapped at once.
            source.notifyDataSetChanged();
        }

        public SuggestionFilter(NetworkListAdapter source) {
            super();
            this.source = source;
        }
    }

    public static class FilterResult {
        /**
         * Wraps the filtered list so publishResults can tell it apart from a null result.
         */
        public final List<ValueProvider> items;

        public FilterResult(List<ValueProvider> items) {
            super();
            this.items = items;
        }
    }
}
