/*
 * A slide-down filter panel with eight chips, each tied to one integer type id. Checking or
 * unchecking a chip adds or removes its id in selectedTypes and refreshes the count shown by the
 * embedded AiLogFilterItemView. Clear unchecks every chip and empties the set; apply hands the set
 * to the fragment's filterLogs and then dismisses. Close, or a tap outside the content, dismisses
 * without filtering. The action listener must be a FilterActionListener, because its fragment is
 * reached through a cast; with no listener set, neither filtering nor the slide-out happens.
 */
package com.mitavio.testsuite.adinspector.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.chip.Chip;
import com.mitavio.testsuite.R;
import com.mitavio.testsuite.adapter.LogFilterFragment;
import com.mitavio.testsuite.adapter.LogFilterFragment.FilterActionListener;
import com.mitavio.testsuite.adapter.VisibilityAnimationListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AiLogFilterView extends RelativeLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {


    public interface OnActionListener {
        void onReset(AiLogFilterView view, Set<Integer> ids);

        void onFilter(AiLogFilterView view, Set<Integer> ids);

        void onContentVisibility(AiLogFilterView view, int visibility);
    }

    /**
     * Used only through a cast to FilterActionListener, to reach its fragment.
     */
    public OnActionListener actionListener;

    /**
     * Holds all eight chips in one list, so listener setup and clear can loop over them.
     */
    public List<Chip> chips;
    public TextView clearButton;
    public TextView applyButton;

    public Chip statusFillChip;
    public Chip statusNoFillChip;
    public Chip inventoryInChip;
    public Chip inventoryOutChip;
    public Chip initChip;
    public Chip customTagChip;
    public Chip userIdChip;
    public Chip othersChip;

    /**
     * Ids of the checked chips; because it is a set, adding an id that is already there changes
     * nothing.
     */
    public final Set<Integer> selectedTypes = new HashSet<>();

    public AiLogFilterItemView itemView;

    public AiLogFilterView(Context context) {
        super(context);
        initView(context);
    }

    public AiLogFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AiLogFilterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each chip id maps to one fixed type id; a button with any other id changes nothing, but
        // the count is still refreshed.
        int id = buttonView.getId();
        if (id == R.id.adts_cp_status_fill) {
            if (isChecked) {
                selectedTypes.add(4001);
            } else {
                selectedTypes.remove(4001);
            }
        } else if (id == R.id.adts_cp_status_no_fill) {
            if (isChecked) {
                selectedTypes.add(4002);
            } else {
                selectedTypes.remove(4002);
            }
        } else if (id == R.id.adts_cp_inventory_in) {
            if (isChecked) {
                selectedTypes.add(2001);
            } else {
                selectedTypes.remove(2001);
            }
        } else if (id == R.id.adts_cp_inventory_out) {
            if (isChecked) {
                selectedTypes.add(2002);
            } else {
                selectedTypes.remove(2002);
            }
        } else if (id == R.id.adts_cp_init) {
            if (isChecked) {
                selectedTypes.add(1);
            } else {
                selectedTypes.remove(1);
            }
        } else if (id == R.id.adts_cp_custom_tag) {
            if (isChecked) {
                selectedTypes.add(3001);
            } else {
                selectedTypes.remove(3001);
            }
        } else if (id == R.id.adts_cp_user_id) {
            if (isChecked) {
                selectedTypes.add(3002);
            } else {
                selectedTypes.remove(3002);
            }
        } else if (id == R.id.adts_cp_others) {
            if (isChecked) {
                selectedTypes.add(-1);
            } else {
                selectedTypes.remove(-1);
            }
        }
        // Keeps the badge in step after every single change.
        itemView.setData(selectedTypes);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.adts_filter_close) {
            dismiss();
        } else if (id == R.id.adts_filter_clear) {
            // Each setChecked(false) on a checked chip fires onCheckedChanged, which removes its
            // id and updates the badge; the clear that follows leaves the set empty either way.
            for (int i = 0; i < chips.size(); i++) {
                chips.get(i).setChecked(false);
            }
            selectedTypes.clear();
        } else if (id == R.id.adts_filter_apply) {
            // Passes this view's set object to the fragment's filterLogs, then closes the panel.
            if (actionListener != null) {
                ((FilterActionListener) actionListener).fragment.filterLogs(selectedTypes);
            }

            // Runs even with no listener, in which case dismiss does nothing.
            dismiss();
        }
    }

    // Slides the fragment's filter panel out.
    public void dismiss() {
        if (actionListener != null) {
            // Same cast as in onClick, so the listener must be a FilterActionListener here too.
            LogFilterFragment fragment = ((FilterActionListener) actionListener).fragment;
            Animation animation = AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.adts_top_out);
            // The listener hides the panel after the slide-out, so filterView stays visible
            // until the animation ends.
            animation.setAnimationListener(new VisibilityAnimationListener(fragment));
            fragment.filterView.startAnimation(animation);
        }
    }

    public void setOnActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public final void initView(Context context) {
        // Inflates into this view; every findViewById below depends on it.
        LayoutInflater.from(context).inflate(R.layout.adts_ai_log_filter_view, this);
        clearButton = findViewById(R.id.adts_filter_clear);
        applyButton = findViewById(R.id.adts_filter_apply);
        statusFillChip = findViewById(R.id.adts_cp_status_fill);
        statusNoFillChip = findViewById(R.id.adts_cp_status_no_fill);
        inventoryInChip = findViewById(R.id.adts_cp_inventory_in);
        inventoryOutChip = findViewById(R.id.adts_cp_inventory_out);
        initChip = findViewById(R.id.adts_cp_init);
        customTagChip = findViewById(R.id.adts_cp_custom_tag);
        userIdChip = findViewById(R.id.adts_cp_user_id);
        othersChip = findViewById(R.id.adts_cp_others);
        chips = new ArrayList<>();
        chips.add(statusFillChip);
        chips.add(statusNoFillChip);
        chips.add(inventoryInChip);
        chips.add(inventoryOutChip);
        chips.add(initChip);
        chips.add(customTagChip);
        chips.add(userIdChip);
        chips.add(othersChip);
        // Gives every chip in the list this view as its checked-change listener.
        for (int i = 0; i < chips.size(); i++) {
            chips.get(i).setOnCheckedChangeListener(this);
        }
        clearButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        findViewById(R.id.adts_filter_close).setOnClickListener(this);

        // itemView is looked up after the chip listeners are set, but they only use it once a chip
        // changes state.
        itemView = findViewById(R.id.adts_ai_item_filter_view);

        // Setting even a null click listener makes the content layout clickable, so taps on it
        // stop there and do not reach this view's own dismissing listener; only taps outside the
        // content close the panel.
        findViewById(R.id.adts_content_layout).setOnClickListener(null);
        setOnClickListener(v -> dismiss());
    }
}
