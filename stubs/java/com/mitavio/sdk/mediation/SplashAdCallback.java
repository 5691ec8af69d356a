package com.mitavio.sdk.mediation;

/**
 * Stand-in for the Mitavio ad SDK: what an adapter reports about a splash ad, from init to
 * dismissal; a load hands over the loaded ad object.
 */
public interface SplashAdCallback {
    void onSplashAdInitSuccess();

    void onSplashAdInitFailed(AdapterError error);

    void onSplashAdLoadSuccess(Object ad);

    void onSplashAdLoadFailed(AdapterError error);

    void onSplashAdShowSuccess();

    void onSplashAdShowFailed(AdapterError error);

    void onSplashAdTick(long millisUntilFinished);

    void onSplashAdAdClicked();

    void onSplashAdDismissed();
}
