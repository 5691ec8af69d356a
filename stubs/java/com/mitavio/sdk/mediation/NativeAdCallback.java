package com.mitavio.sdk.mediation;

/**
 * Stand-in for the Mitavio ad SDK: what an adapter reports about a native ad; a load hands over
 * its assets.
 */
public interface NativeAdCallback {
    void onNativeAdInitSuccess();

    void onNativeAdInitFailed(AdapterError error);

    void onNativeAdLoadSuccess(AdnAdInfo info);

    void onNativeAdLoadFailed(AdapterError error);

    void onNativeAdImpression();

    void onNativeAdAdClicked();

    void onAdExpired();
}
