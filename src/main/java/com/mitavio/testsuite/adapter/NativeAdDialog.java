/*
 * Builds the dialog window in onCreate and then calls bindAd. bindAd either inserts the ad's own
 * rendered view, or fills a local layout with title, description, call-to-action, icon and media
 * views and registers it through adsAdapter. A tap on the close button or on the root view
 * dismisses the dialog.
 */
package com.mitavio.testsuite.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitavio.sdk.mediation.AdnAdInfo;
import com.mitavio.sdk.mediation.CustomAdsAdapter;
import com.mitavio.sdk.nativead.AdIconView;
import com.mitavio.sdk.nativead.MediaView;
import com.mitavio.sdk.nativead.NativeAdView;
import com.mitavio.testsuite.R;

/**
 * Full-screen transparent dialog that previews one native ad; adInfo, adsAdapter and model must
 * be assigned before show() for anything to be bound.
 */
public class NativeAdDialog extends Dialog {
    public NativeAdView nativeAdView;
    public ViewGroup adParent;
    public AdnAdInfo adInfo;
    public CustomAdsAdapter adsAdapter;
    public BaseModel model;

    public NativeAdDialog(Activity context) {
        super(context, R.style.adts_Transparent_Dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestFeature has to come before setContentView; Android throws if a window feature is
        // requested after content was added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.adts_dialog_native, null);
        setContentView(view);

        // A transparent background plus a match-parent window lets the dialog cover the screen
        // with only its layout visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        adParent = view.findViewById(R.id.adts_ad_parent);
        nativeAdView = new NativeAdView(getContext());
        bindAd();

        findViewById(R.id.adts_close).setOnClickListener(v -> dismiss());

        // Taps that reach the root view also dismiss the dialog, as the close button does.
        view.setOnClickListener(v -> dismiss());
    }

    /**
     * Returns without binding when adInfo or adsAdapter is unset. On the layout path model must
     * also be set, because its placementId is read.
     */
    public final void bindAd() {
        if (nativeAdView == null || adInfo == null || adsAdapter == null) {
            return;
        }
        // Template-rendered ads supply their own view through getView, so the local layout and
        // view registration are not used.
        if (adInfo.isTemplateRender()) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.RIGHT_OF);
            adParent.addView(adInfo.getView(), layoutParams);
        } else {
            nativeAdView.removeAllViews();
            View contentView = View.inflate(getContext(), R.layout.adts_native_ad_layout, null);
            TextView adTitle = contentView.findViewById(R.id.adts_ad_title);
            adTitle.setText(adInfo.getTitle());

            TextView adText = contentView.findViewById(R.id.adts_ad_text);
            adText.setText(adInfo.getDesc());

            TextView adButton = contentView.findViewById(R.id.adts_ad_btn);
            adButton.setText(adInfo.getCallToActionText());

            MediaView mediaView = contentView.findViewById(R.id.adts_ad_media);

            AdIconView adIcon = contentView.findViewById(R.id.adts_ad_icon_media);
            // Clears any earlier content of adParent before the wrapper view is added.
            adParent.removeAllViews();
            nativeAdView.addView(contentView);
            nativeAdView.setTitleView(adTitle);
            nativeAdView.setDescView(adText);
            nativeAdView.setAdIconView(adIcon);
            nativeAdView.setMediaView(mediaView);
            nativeAdView.setCallToActionView(adButton);

            // Registration comes after every child view is set on nativeAdView, so the adapter
            // receives the full set of title, description, icon, media and button views.
            adsAdapter.registerNativeAdView(model.placementId, nativeAdView, adInfo, null);

            // getLayoutParams is non-null here only because the addView above gave the inflated
            // view default params. Inflating with a null parent leaves none, so moving this before
            // that addView would throw.
            contentView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            contentView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.RIGHT_OF);
            adParent.addView(nativeAdView, layoutParams);
        }
    }

}
