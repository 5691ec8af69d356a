/*
 * Holds the child views of one app-info list row, so a RecyclerView adapter can fill them without
 * repeated lookups; the constructor resolves every child once from the inflated row.
 */
package com.mitavio.testsuite.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mitavio.testsuite.R;

public class AppInfoViewHolder extends RecyclerView.ViewHolder {

    public final View rootView;
    public final TextView appNameText;
    public final TextView appPkgText;
    public final TextView adnNumText;
    public final TextView adnStatusText;
    public final ImageView platformIcon;
    public final ImageView statusBg;

    /**
     * Each findViewById returns null if the row layout lacks that id, so the layout must define
     * all six ids.
     */
    public AppInfoViewHolder(View view) {
        super(view);
        this.rootView = view;
        appNameText = view.findViewById(R.id.adts_app_name);
        appPkgText = view.findViewById(R.id.adts_app_pkg);
        platformIcon = view.findViewById(R.id.adts_app_plat);
        adnNumText = view.findViewById(R.id.adts_adn_num);
        adnStatusText = view.findViewById(R.id.adts_adn_status);
        statusBg = view.findViewById(R.id.adts_home_header_status_bg);
    }

}
