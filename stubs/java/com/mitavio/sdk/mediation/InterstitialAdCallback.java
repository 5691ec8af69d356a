package com.mitavio.sdk.mediation;

/**
 * Stand-in for the Mitavio ad SDK: what an adapter reports about an interstitial, from init to
 * close.
 */
public interface InterstitialAdCallback {
    void onInterstitialAdInitSuccess();

    void onInterstitialAdInitFailed(AdapterError error);

    void onInterstitialAdLoadSuccess();

    void onInterstitialAdLoadFailed(AdapterError error);

    void onInterstitialAdShowSuccess();

    void onInterstitialAdShowFailed(AdapterError error);

    void onInterstitialAdClicked();

    void onInterstitialAdClosed();

    void onAdExpired();
}
