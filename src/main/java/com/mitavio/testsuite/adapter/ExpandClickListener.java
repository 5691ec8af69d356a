/*
 * Toggles one log row between collapsed and expanded. The flag on the SettingsLog is flipped
 * first, then the holder's text is collapsed or expanded to match, so the log itself records the
 * state.
 */
package com.mitavio.testsuite.adapter;

import android.view.View;

import com.mitavio.sdk.inspector.logs.SettingsLog;

public class ExpandClickListener implements View.OnClickListener {
    public final CustomTagViewHolder customTagViewHolder;
    public final SettingsLog log;

    public ExpandClickListener(CustomTagViewHolder customTagViewHolder, SettingsLog log) {
        this.customTagViewHolder = customTagViewHolder;
        this.log = log;
    }

    @Override
    public void onClick(View v) {
        if (log.isExpand()) {
            log.setExpand(false);
            customTagViewHolder.expandText.collapse(true);
        } else {
            log.setExpand(true);
            customTagViewHolder.expandText.expand(true);
        }
    }
}
