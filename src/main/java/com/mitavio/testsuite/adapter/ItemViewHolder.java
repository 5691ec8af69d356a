/*
 * Plain holder that wraps the row view and adds no fields.
 */
package com.mitavio.testsuite.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemViewHolder extends RecyclerView.ViewHolder {

    public ItemViewHolder(View itemView) {
        super(itemView);
    }
}
