package com.mitavio.sdk.mediation;

import android.view.View;

/**
 * Stand-in for the Mitavio ad SDK: what an adapter reports about a banner; a load hands over the
 * banner's view.
 */
public interface BannerAdCallback {
    void onBannerAdInitSuccess();

    void onBannerAdInitFailed(AdapterError error);

    void onBannerAdLoadSuccess(View view);

    void onBannerAdLoadFailed(AdapterError error);

    void onBannerAdImpression();

    void onBannerAdAdClicked();
}
