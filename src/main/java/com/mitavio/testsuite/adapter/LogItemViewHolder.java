/*
 * Holder for one log row that looks up its time and text views once, when it is created, so
 * binding code can set them directly.
 */
package com.mitavio.testsuite.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mitavio.testsuite.R;

public class LogItemViewHolder extends RecyclerView.ViewHolder {
    public final TextView logTimeView;
    public TextView textView;

    public LogItemViewHolder(View itemView) {
        super(itemView);
        logTimeView = itemView.findViewById(R.id.adts_log_time);
        textView = itemView.findViewById(R.id.adts_text_view);
    }
}
