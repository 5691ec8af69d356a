/*
 * Binds one ad network row of a RecyclerView list from a MediationDetail and sends taps on that
 * row to a detail screen. bind sets the card's top corner radius, the divider, the title, the ad
 * types text and the network icon. It then rebuilds the caption strip from four status captions
 * and points the card's click at openDetail. openDetail starts TsDetailActivity from the listener
 * fragment's activity and passes it the network id.
 */
package com.mitavio.testsuite.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.mitavio.testsuite.R;
import com.mitavio.testsuite.activities.TsDetailActivity;
import com.google.android.flexbox.FlexboxLayout;
import com.mitavio.testsuite.views.RoundRelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds view references that the constructor looks up once, so each bind on a recycled row reuses
 * them instead of searching the layout again.
 */
public class AdnViewHolder extends RecyclerView.ViewHolder {
    public final RoundRelativeLayout cardView;
    public final TextView titleText;
    public final TextView adsTypeText;
    public final FlexboxLayout captionsContainer;
    public final Context context;
    public final View lineView;
    public final ImageView iconView;

    public AdnViewHolder(View view) {
        super(view);
        cardView = view.findViewById(R.id.adts_adn_item_view);
        titleText = view.findViewById(R.id.adts_adn_title);
        adsTypeText = view.findViewById(R.id.adts_adn_ads_type);
        captionsContainer = view.findViewById(R.id.adts_captions_container);
        context = view.getContext();
        lineView = view.findViewById(R.id.adts_item_line);
        iconView = view.findViewById(R.id.adts_img_adn);
    }


    /**
     * Items that are not a MediationDetail are ignored, so a recycled row keeps whatever an
     * earlier bind put in it; isLast hides the divider under the final row.
     */
    public void bind(final int pos, ValueProvider item, final NetworkListAdapter.ItemClickListener listener, boolean isLast) {
        if (item instanceof MediationDetail) {

            MediationDetail mediationDetail = (MediationDetail) item;
            // Only position 1 gets the 16dp rounded top. Every other position resets the radius to
            // 0, so a recycled view that was once first does not keep its rounding.
            if (pos == 1) {
                cardView.setRadiusTop(context.getResources().getDimensionPixelSize(R.dimen.adts_16dp));
            } else {
                cardView.setRadiusTop(0f);
            }
            lineView.setVisibility(isLast ? View.GONE : View.VISIBLE);
            titleText.setText(mediationDetail.displayName);
            adsTypeText.setText(mediationDetail.buildAdTypesText());
            // A network without a registered icon gets resource 0 from the map, which clears the
            // image.
            try {
                iconView.setImageResource(AdSdkRegistry.SDK_ICONS.get(mediationDetail.networkId));
            } catch (Exception ignored) {
            }
            // Captions from the previous bind must be removed first, or they would pile up each
            // time the row is recycled.
            captionsContainer.removeAllViewsInLayout();
            List<DetailModel> models = new ArrayList<>();
            // The order of these adds is the order on screen: adapter, SDK, configuration,
            // instance. Only the adapter and SDK captions carry a version string.
            models.add(new DetailModel(mediationDetail.state.adapterStatus, DetailModel.CaptionType.ADAPTER, mediationDetail.adapterVersion));
            models.add(new DetailModel(mediationDetail.state.sdkStatus, DetailModel.CaptionType.SDK, mediationDetail.sdkVersion));
            models.add(new DetailModel(mediationDetail.state.configStatus, DetailModel.CaptionType.CONFIGURE, null));
            models.add(new DetailModel(mediationDetail.state.testStatus, DetailModel.CaptionType.INSTANCE, null));
            if (models.isEmpty()) {
                captionsContainer.setVisibility(View.GONE);
            } else {
                for (DetailModel model : models) {
                    captionsContainer.addView(new DetailBaseView(context, model));
                }
                captionsContainer.setVisibility(View.VISIBLE);
            }
            // The lambda captures this bind's mediationDetail, so a recycled row opens the detail
            // for the item it shows now.
            cardView.setOnClickListener(v -> openDetail(listener, mediationDetail, v));
        }
    }


    /**
     * The listener must be a HomeFragment; the detail screen receives "mediation_id".
     */
    public static void openDetail(NetworkListAdapter.ItemClickListener listener, MediationDetail mediationDetail, View v) {
        // A null listener makes a tap do nothing; the activity used to start the detail screen
        // comes from the listener cast to a fragment.
        if (listener != null) {
            Fragment fragment = (HomeFragment) listener;
            if (mediationDetail instanceof MediationDetail) {
                FragmentActivity activity = fragment.getActivity();
                Intent intent = new Intent(activity, TsDetailActivity.class);
                intent.putExtra("mediation_id", mediationDetail.networkId);
                activity.startActivity(intent);
            }
        }
    }
}
