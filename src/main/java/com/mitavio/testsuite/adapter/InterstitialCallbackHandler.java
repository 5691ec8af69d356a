/*
 * Turns interstitial SDK callbacks into router calls. Each handled event is logged, then posted to
 * mainHandler so that the adapter or router call runs on that handler's thread. A successful init
 * chains into loadInterstitialAd with this handler as the callback. Load success maps to onResult
 * with a null result, init and load failures map to onFailure, show success to onShown and show
 * failure to onError. Close, click and expiry are ignored. The router and activity are looked up
 * through references at run time, so an event is dropped once they are cleared.
 */
package com.mitavio.testsuite.adapter;

import com.mitavio.sdk.mediation.AdapterError;
import com.mitavio.sdk.mediation.InterstitialAdCallback;

public class InterstitialCallbackHandler extends BidTask implements InterstitialAdCallback {

    @Override
    public void onInterstitialAdInitSuccess() {
        SdkLog.error("PlacementId: " + placementId + ", InterstitialAd Init Success");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The load is skipped when there is no adapter or the activity is gone; no failure
                // is reported in that case.
                if (adapter != null && activityRef.get() != null) {
                    adapter.loadInterstitialAd(activityRef.get(), placementId, extras, InterstitialCallbackHandler.this);
                }
            }
        });
    }

    @Override
    public void onInterstitialAdInitFailed(final AdapterError error) {
        SdkLog.error("PlacementId: " + placementId + ", InterstitialAd Init Failed: " + error);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adsRouterRef.get() != null) {
                    adsRouterRef.get().onFailure(requestId
                            , error.getCode(), error.getMessage());
                }
            }
        });
    }

    @Override
    public void onInterstitialAdClosed() {

    }

    @Override
    public void onInterstitialAdLoadSuccess() {
        SdkLog.error("PlacementId: " + placementId + ", InterstitialAd Load Success");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adsRouterRef.get() != null) {
                    // A load success carries no payload, so the result is null.
                    adsRouterRef.get().onResult(requestId, null);
                }
            }
        });
    }

    @Override
    public void onInterstitialAdLoadFailed(final AdapterError error) {
        SdkLog.error("PlacementId: " + placementId + ", InterstitialAd Load Failed: " + error);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adsRouterRef.get() != null) {
                    adsRouterRef.get().onFailure(requestId
                            , error.getCode(), error.getMessage());
                }
            }
        });
    }

    @Override
    public void onInterstitialAdShowSuccess() {
        SdkLog.error("PlacementId: " + placementId + ", InterstitialAd Show Success");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adsRouterRef.get() != null) {
                    adsRouterRef.get().onShown(requestId);
                }
            }
        });
    }

    @Override
    public void onInterstitialAdShowFailed(final AdapterError error) {
        SdkLog.error("PlacementId: " + placementId + ", InterstitialAd Show Failed: " + error);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adsRouterRef.get() != null) {
                    // Show failures go to onError rather than onFailure, keeping them apart from
                    // init and load failures.
                    adsRouterRef.get().onError(requestId
                            , error.getCode(), error.getMessage());
                }
            }
        });
    }

    @Override
    public void onInterstitialAdClicked() {

    }

    @Override
    public void onAdExpired() {

    }
}
