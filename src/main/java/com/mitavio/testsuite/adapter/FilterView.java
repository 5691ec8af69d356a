/*
 * Drives a filter panel of status chips and ad-format chips for a list fragment. Each chip toggle
 * adds or removes an entry in selectedStatuses or selectedFormats and switches the filter icon
 * between filled and outline. Clear unchecks every chip and empties both sets. Apply copies the
 * matching items of the fragment's instances into its adapter and closes the panel. The fragment
 * is reached by casting the registered OnActionListener to CallbackDelegate, so Apply and dismiss
 * expect that listener type.
 */
package com.mitavio.testsuite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.chip.Chip;
import com.mitavio.testsuite.R;
import com.mitavio.testsuite.activities.TsDetailActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Custom view of the data filter of instances list
 */
public class FilterView extends RelativeLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	public ImageView filterIconView;
	public ImageView closeView;
	public TextView clearView;
	public TextView applyView;
	public Chip waitingChip;
	public Chip failedChip;
	public Chip successChip;
	public Chip rewardedChip;
	public Chip nativeChip;
	public Chip bannerChip;
	public Chip interstitialChip;
	public Chip splashChip;

	/**
	 * Selections persist across Apply and dismiss; only Clear or unchecking chips removes them.
	 */
	public final Set<ItemStatus> selectedStatuses = new HashSet<>();
	public final Set<Integer> selectedFormats = new HashSet<>();

	/**
	 * Every chip in this list has this view as its checked-change listener.
	 */
	public List<Chip> chips;
	public OnActionListener actionListener;

	public FilterView(Context context) {
		super(context);
		initViews(context);
	}

	/**
	 * Does nothing without a listener or when the fragment's activity is not a TsDetailActivity;
	 * otherwise asks that activity to hide the fragment's filter view.
	 */
	public void dismiss() {
		FragmentActivity activity;
		if (actionListener != null
				&& (activity = ((CallbackDelegate) actionListener).fragment.getActivity()) instanceof TsDetailActivity) {
			((TsDetailActivity) activity).hideFilterView(((CallbackDelegate) actionListener).fragment.filterView);
		}
	}

	public void setOnActionListener(OnActionListener listener) {
		this.actionListener = listener;
	}

	/**
	 * Must run before any callback arrives: it inflates the layout into this view and binds the
	 * fields the handlers read.
	 */
	public final void initViews(Context context) {
		LayoutInflater.from(context).inflate(R.layout.adts_detail_filter_view, this);
		filterIconView = findViewById(R.id.adts_filter_view);
		closeView = findViewById(R.id.adts_filter_close);
		clearView = findViewById(R.id.adts_filter_clear);
		applyView = findViewById(R.id.adts_filter_apply);
		waitingChip = findViewById(R.id.adts_cp_status_waiting);
		failedChip = findViewById(R.id.adts_cp_status_load_failed);
		successChip = findViewById(R.id.adts_cp_status_load_success);

		rewardedChip = findViewById(R.id.adts_cp_format_rewarded);
		nativeChip = findViewById(R.id.adts_cp_format_native);
		bannerChip = findViewById(R.id.adts_cp_format_banner);
		interstitialChip = findViewById(R.id.adts_cp_format_interstitial);
		splashChip = findViewById(R.id.adts_cp_format_splash);
		chips = new ArrayList<>();
		chips.add(waitingChip);
		chips.add(failedChip);
		chips.add(successChip);

		chips.add(rewardedChip);
		chips.add(nativeChip);
		chips.add(bannerChip);
		chips.add(interstitialChip);
		chips.add(splashChip);

		for (int i = 0; i < chips.size(); i++) {
			chips.get(i).setOnCheckedChangeListener(this);
		}

		closeView.setOnClickListener(this);
		clearView.setOnClickListener(this);
		applyView.setOnClickListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Format numbers are matched against AdUnit.adType: banner 0, native 1, rewarded 2,
		// interstitial 3, splash 4. These must stay in step with adType values.
		int viewId = buttonView.getId();
		if (viewId == R.id.adts_cp_status_waiting) {
			if (isChecked) {
				selectedStatuses.add(ItemStatus.WAITING);
			} else {
				selectedStatuses.remove(ItemStatus.WAITING);
			}
		} else if (viewId == R.id.adts_cp_status_load_failed) {
			if (isChecked) {
				selectedStatuses.add(ItemStatus.FAILED);
			} else {
				selectedStatuses.remove(ItemStatus.FAILED);
			}
		} else if (viewId == R.id.adts_cp_status_load_success) {
			if (isChecked) {
				selectedStatuses.add(ItemStatus.SUCCESS);
			} else {
				selectedStatuses.remove(ItemStatus.SUCCESS);
			}
		} else if (viewId == R.id.adts_cp_format_rewarded) {
			if (isChecked) {
				selectedFormats.add(2);
			} else {
				selectedFormats.remove(2);
			}
		} else if (viewId == R.id.adts_cp_format_native) {
			if (isChecked) {
				selectedFormats.add(1);
			} else {
				selectedFormats.remove(1);
			}
		} else if (viewId == R.id.adts_cp_format_banner) {
			if (isChecked) {
				selectedFormats.add(0);
			} else {
				selectedFormats.remove(0);
			}
		} else if (viewId == R.id.adts_cp_format_interstitial) {
			if (isChecked) {
				selectedFormats.add(3);
			} else {
				selectedFormats.remove(3);
			}
		} else if (viewId == R.id.adts_cp_format_splash) {
			if (isChecked) {
				selectedFormats.add(4);
			} else {
				selectedFormats.remove(4);
			}
		}

		// The icon is filled while at least one status or format is selected, and outline
		// otherwise.
		boolean filter = selectedStatuses.size() != 0 || selectedFormats.size() != 0;
		filterIconView.setImageResource(filter ? R.drawable.adts_icon_filter : R.drawable.adts_icon_filter_outline);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.adts_filter_close) {
			dismiss();
		} else if (id == R.id.adts_filter_clear) {
			// setChecked(false) on a checked chip triggers onCheckedChanged, which removes that
			// chip's entry and refreshes the icon; the clear calls then empty both sets in any
			// case. The fragment's list does not change until Apply.
			for (int i = 0; i < chips.size(); i++) {
				chips.get(i).setChecked(false);
			}
			selectedStatuses.clear();
			selectedFormats.clear();
		} else if (id == R.id.adts_filter_apply) {
			if (actionListener != null) {
				Set<ItemStatus> statuses = selectedStatuses;
				Set<Integer> formats = selectedFormats;
				InstanceListFragment fragment = ((CallbackDelegate) actionListener).fragment;
				// Without an attached activity nothing is filtered, but the panel is still
				// dismissed below.
				if (fragment.getActivity() != null) {
					// With nothing selected, the adapter gets the full instances list back and the
					// fab shows the outline icon.
					if (statuses.isEmpty() && formats.isEmpty()) {
						ItemListAdapter adapter = fragment.adapter;
						List<AdUnit> items = fragment.instances;
						adapter.items.clear();
						adapter.items.addAll(items);
						adapter.notifyDataSetChanged();
						if (fragment.instances != null && !fragment.instances.isEmpty()) {
							fragment.showList();
						} else {
							fragment.showEmpty();
						}
						fragment.fab.setImageDrawable(ContextCompat.getDrawable(fragment.getActivity(),
								R.drawable.adts_icon_filter_outline));
					} else {
						List<AdUnit> filtered = new ArrayList<>();
						// An empty set leaves its dimension unrestricted. Example: statuses
						// {FAILED} with formats {0, 3} keeps FAILED items whose adType is 0 or 3.
						// Statuses {} with formats {2} keeps every item of adType 2.
						for (AdUnit item : fragment.instances) {
							boolean statusMatch = statuses.isEmpty() || statuses.contains(item.status);
							boolean formatMatch = formats.isEmpty() || formats.contains(item.adType);
							if (statusMatch && formatMatch) {
								filtered.add(item);
							}
						}
						// When nothing matches, the empty state is shown and the adapter keeps its
						// previous items.
						if (filtered.isEmpty()) {
							fragment.showEmpty();
						} else {
							fragment.showList();
							ItemListAdapter adapter = fragment.adapter;
							adapter.items.clear();
							adapter.items.addAll(filtered);
							adapter.notifyDataSetChanged();
						}
						fragment.fab.setImageDrawable(ContextCompat.getDrawable(fragment.getActivity(),
								R.drawable.adts_icon_filter));
					}
				}
			}
			// Apply closes the panel whether or not filtering ran.
			dismiss();
		}
	}

	/**
	 * Declares no methods; the code only casts it to CallbackDelegate.
	 */
	public interface OnActionListener {
	}
}
