/*
 * Holds a log row's time view and expandable text view, looked up once by id in the constructor so
 * binding a row needs no further lookups.
 */
package com.mitavio.testsuite.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mitavio.testsuite.R;
import com.mitavio.testsuite.adinspector.view.AiExpandTextView;

public class CustomTagViewHolder extends RecyclerView.ViewHolder {
    public final TextView logTime;
    public AiExpandTextView expandText;

    public CustomTagViewHolder(View itemView) {
        super(itemView);
        logTime = itemView.findViewById(R.id.adts_log_time);
        expandText = itemView.findViewById(R.id.adts_text_view);
    }
}
