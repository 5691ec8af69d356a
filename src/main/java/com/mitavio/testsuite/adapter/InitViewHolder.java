/*
 * Holds one log row's views for a RecyclerView: the time, status and content text views found by
 * id in the item layout, plus the row's Context.
 */
package com.mitavio.testsuite.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mitavio.testsuite.R;

public class InitViewHolder extends RecyclerView.ViewHolder {
    public final TextView timeText;
    public final TextView statusText;
    public TextView contentText;
    public Context context;
    public InitViewHolder(View itemView) {
        super(itemView);
        timeText = itemView.findViewById(R.id.adts_log_time);
        statusText = itemView.findViewById(R.id.adts_log_status);
        contentText = itemView.findViewById(R.id.adts_text_view);
        // Taken from the item view so binding code has a Context without another reference.
        context = itemView.getContext();
    }

}
