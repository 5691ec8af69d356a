package com.mitavio.testsuite.adapter;

import com.mitavio.sdk.mediation.AdapterError;
import com.mitavio.sdk.mediation.AdnAdInfo;
import com.mitavio.sdk.mediation.NativeAdCallback;

/**
 * Listens for native ad initialization and load events; loads the ad once initialized
 * and dispatches results on the main thread.
 */
public class NativeAdListener extends BidTask implements NativeAdCallback {

    /**
     * Loading waits for a successful init and runs on the main thread. If the adapter is gone or
     * the activity reference yields null by then, nothing loads and no result reaches the router.
     */
    @Override
    public void onNativeAdInitSuccess() {
        SdkLog.error("PlacementId: " + this.placementId + ", NativeAd Init Success");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adapter == null || activityRef.get() == null) {
                    return;
                }
                adapter.loadNativeAd(activityRef.get(), placementId, extras, NativeAdListener.this);
            }
        });
    }

    /**
     * An init failure goes to the router as a failure for this request, the same way a load
     * failure does. The caller therefore gets exactly one outcome per attempt.
     */
    @Override
    public void onNativeAdInitFailed(AdapterError adapterError) {
        SdkLog.error("PlacementId: " + this.placementId + ", NativeAd Init Failed: " + adapterError);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adsRouterRef.get() != null) {
                    adsRouterRef.get().onFailure(requestId, adapterError.getCode(), adapterError.getMessage());
                }
            }
        });
    }

    /**
     * Impression, click and expiry events are ignored; only init and load results are forwarded.
     */
    @Override
    public void onNativeAdImpression() {

    }

    @Override
    public void onNativeAdAdClicked() {

    }

    @Override
    public void onAdExpired() {

    }

    /**
     * The router reference is read inside the posted task, so a router released before the task
     * runs gets nothing.
     */
    @Override
    public void onNativeAdLoadSuccess(AdnAdInfo adnAdInfo) {
        SdkLog.error("PlacementId: " + this.placementId + ", NativeAd Load Success");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adsRouterRef.get() != null) {
                    adsRouterRef.get().onResult(requestId, adnAdInfo);
                }
            }
        });
    }

    @Override
    public void onNativeAdLoadFailed(AdapterError adapterError) {
        SdkLog.error("PlacementId: " + this.placementId + ", NativeAd Load Failed: " + adapterError);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adsRouterRef.get() != null) {
                    adsRouterRef.get().onFailure(requestId, adapterError.getCode(), adapterError.getMessage());
                }
            }
        });
    }
}
