/*
 * Holds a filter row whose item view is the AiLogFilterItemView itself, kept in a field for
 * binding and given a fixed background colour when created.
 */
package com.mitavio.testsuite.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.mitavio.testsuite.R;
import com.mitavio.testsuite.adinspector.view.AiLogFilterItemView;

public class FilterViewHolder extends RecyclerView.ViewHolder {

    public AiLogFilterItemView filterView;

    public FilterViewHolder(AiLogFilterItemView itemView) {
        super(itemView);
        this.filterView = itemView;
        this.filterView.setBackgroundResource(R.color.adts_F7F7FB);
    }

}
