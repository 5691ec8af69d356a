package com.mitavio.testsuite.adapter;

import android.view.View;

import com.mitavio.sdk.mediation.AdapterError;
import com.mitavio.sdk.mediation.BannerAdCallback;

/**
 * Forwards one banner placement's adapter callbacks to the request's AdCallback on the main
 * thread: init success starts the load, and the loaded banner View becomes the load result.
 */
public class BannerAdDataHandler extends BidTask implements BannerAdCallback {

    @Override
    public void onBannerAdInitSuccess() {
        // Every callback logs at error level, successes included.
        SdkLog.error("PlacementId: " + placementId + ", BannerAd Init Success");
        // Like the other formats, the load starts only if the adapter and activity still exist.
        mainHandler.post(() -> {
            if (adapter != null && activityRef.get() != null) {
                adapter.loadBannerAd(activityRef.get(), placementId, extras, this);
            }
        });
    }

    @Override
    public void onBannerAdInitFailed(AdapterError adapterError) {
        SdkLog.error("PlacementId: " + placementId + ", BannerAd Init Failed: " + adapterError);
        // An init failure is the load's outcome, as for the other formats.
        mainHandler.post(() -> {
            if (adsRouterRef.get() != null) {
                // adapterError must be non-null: its code and message are read inside the posted
                // task.
                adsRouterRef.get().onFailure(requestId, adapterError.getCode(), adapterError.getMessage());
            }
        });
    }

    /**
     * The View is the loaded ad; AdShowHelper.showBanner later puts it in a BannerAdDialog.
     */
    @Override
    public void onBannerAdLoadSuccess(View view) {
        SdkLog.error("PlacementId: " + placementId + ", BannerAd Load Success");
        // Posting keeps router calls on the main thread. The router is read again inside the task,
        // so a router that is gone by then gets nothing.
        mainHandler.post(() -> {
            if (adsRouterRef.get() != null) {
                adsRouterRef.get().onResult(requestId, view);
            }
        });
    }

    @Override
    public void onBannerAdLoadFailed(AdapterError adapterError) {
        SdkLog.error("PlacementId: " + placementId + ", BannerAd Load Failed: " + adapterError);
        mainHandler.post(() -> {
            if (adsRouterRef.get() != null) {
                adsRouterRef.get().onFailure(requestId, adapterError.getCode(), adapterError.getMessage());
            }
        });
    }

    /**
     * Impressions and clicks are not results of a test, so they are not forwarded.
     */
    @Override
    public void onBannerAdImpression() {
    }

    /**
     * Clicks are ignored for the same reason as impressions.
     */
    @Override
    public void onBannerAdAdClicked() {
    }
}
