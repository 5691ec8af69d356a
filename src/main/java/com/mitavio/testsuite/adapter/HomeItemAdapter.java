/*
 * RecyclerView adapter over a list of AdInstance items, where each item's getType picks its
 * layout. Type 1 is a header bound in place from a BidInfo: name, package, platform icon, app
 * icon, host app version and SDK version. Type 2 rows are handed to InspectorViewHolder with the
 * listener and a flag for the last row. The list and listener come from the caller and are only
 * read here.
 */
package com.mitavio.testsuite.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mitavio.sdk.OmAds;
import com.mitavio.testsuite.R;

import java.util.List;

public class HomeItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The caller's list itself is stored, not a copy; positions index straight into it, so any
     * change to it must be followed by a RecyclerView notify call.
     */
    public final List<AdInstance> items;
    public final ItemActionListener listener;

    public HomeItemAdapter(List<AdInstance> items, ItemActionListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Type 1 selects the header layout and type 2 the inspector list-item layout in
     * onCreateViewHolder; onBindViewHolder switches on the same numbers.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adts_ai_home_header, parent, false);
                return new AppViewHolder(headerView);
            case 2:
                View inspectorView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adts_ai_home_list_item, parent, false);
                return new InspectorViewHolder(inspectorView);
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The type is read again from the item, not the holder, so it matches the holder only
        // while the list is unchanged since getItemViewType.
        int viewType = items.get(position).getType();
        AdInstance instance = items.get(position);
        switch (viewType) {
            case 1:
                AppViewHolder appHolder = (AppViewHolder) holder;
                // A type-1 item that is not a BidInfo is left unbound.
                if (instance instanceof BidInfo) {
                    BidInfo header = (BidInfo) instance;
                    // Only the header's top corners get a radius, taken from the adts_16dp
                    // dimension resource.
                    appHolder.headerLayout.setRadiusTop(appHolder.context.getResources().getDimensionPixelSize(R.dimen.adts_16dp));
                    appHolder.nameView.setText(header.appName);
                    appHolder.packageView.setText(header.appPackage);
                    ImageView platformView = appHolder.platformView;
                    int platformIcon;
                    // Platform 1 shows the adts_ai_andriod drawable; any other value, including 0,
                    // shows the iOS drawable.
                    if (header.platform == 1) {
                        platformIcon = R.drawable.adts_ai_andriod;
                    } else {
                        platformIcon = R.drawable.adts_ai_ios;
                    }
                    platformView.setImageResource(platformIcon);
                    String iconUrl = header.icon;
                    // A null or empty icon URL shows the host app's own icon from CommonUtils; any
                    // other URL is handed to the holder to load asynchronously.
                    if (TextUtils.isEmpty(iconUrl)) {
                        appHolder.iconView.setImageBitmap(CommonUtils.getAppIconBitmap(appHolder.context));
                    } else {
                        appHolder.loadIconAsync(iconUrl);
                    }
                    TextView appVersionView = appHolder.versionView;
                    // The label is "App V" plus the version name, so a version name of "3.1" shows
                    // "App V3.1".
                    StringBuilder appVersion = StringBuilderFactory.startBuilder("App V");
                    Context context = appHolder.context;
                    String versionName;
                    // Version name of the host app, empty if it can't be read
                    synchronized (CommonUtils.class) {
                        try {
                            // Reading the package info is guarded by the CommonUtils lock; on failure
                            // the label shows "App V" alone.
                            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                        } catch (Exception e) {
                            e.printStackTrace();
                            versionName = "";
                        }
                    }
                    appVersionView.setText(appVersion.append(versionName).toString());
                    appHolder.sdkVersionView.setText(StringBuilderFactory.startBuilder("SDK V").append(OmAds.getSDKVersion()).toString());
                }
                break;
            case 2:
                InspectorViewHolder inspectorViewHolder = (InspectorViewHolder) holder;
                // The last-row flag is true only at position size - 1; with 5 items, only position
                // 4 gets true.
                inspectorViewHolder.bind(position, instance, listener, position == items.size() - 1);
                break;
        }
    }

    public interface ItemActionListener {
    }
}
