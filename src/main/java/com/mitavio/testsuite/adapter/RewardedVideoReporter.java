/*
 * Relays rewarded video adapter callbacks to the router held by BidTask, posting each step to
 * mainHandler. Init success starts the load. Init and load failures go to onFailure, load success
 * to onResult, show success to onShown and show failure to onError. Expiry, start, end, reward,
 * click and close events are ignored. Every handled callback is logged through SdkLog.error first.
 */
package com.mitavio.testsuite.adapter;

import com.mitavio.sdk.mediation.AdapterError;
import com.mitavio.sdk.mediation.RewardedVideoCallback;

public class RewardedVideoReporter extends BidTask implements RewardedVideoCallback {
    @Override
    public void onRewardedVideoInitSuccess() {
        SdkLog.error("PlacementId: " + placementId + ", RewardedVideoAd Init Success");
        // The load runs on the main handler, and only if the adapter and the activity reference
        // are still present; otherwise nothing follows and no failure is reported.
        mainHandler.post(() -> {
            if (adapter != null && activityRef.get() != null) {
                adapter.loadRewardedVideo(activityRef.get(), placementId, extras, this);
            }
        });
    }

    @Override
    public void onRewardedVideoInitFailed(AdapterError adapterError) {
        SdkLog.error("PlacementId: " + placementId + ", RewardedVideoAd Init Failed: " + adapterError);
        mainHandler.post(() -> {
            // The router is read when the task runs; if it yields null, the failure is dropped.
            if (adsRouterRef.get() != null) {
                adsRouterRef.get().onFailure(requestId, adapterError.getCode(), adapterError.getMessage());
            }
        });
    }

    @Override
    public void onRewardedVideoAdShowSuccess() {
        SdkLog.error("PlacementId: " + placementId + ", RewardedVideoAd Show Success");
        mainHandler.post(() -> {
            if (adsRouterRef.get() != null) {
                adsRouterRef.get().onShown(requestId);
            }
        });
    }

    @Override
    public void onRewardedVideoLoadSuccess() {
        SdkLog.error("PlacementId: " + placementId + ", RewardedVideoAd Load Success");
        mainHandler.post(() -> {
            if (adsRouterRef.get() != null) {
                // Success passes a null second argument to onResult.
                adsRouterRef.get().onResult(requestId, null);
            }
        });
    }

    @Override
    public void onRewardedVideoLoadFailed(AdapterError adapterError) {
        SdkLog.error("PlacementId: " + placementId + ", RewardedVideoAd Load Failed: " + adapterError);
        mainHandler.post(() -> {
            if (adsRouterRef.get() != null) {
                adsRouterRef.get().onFailure(requestId, adapterError.getCode(), adapterError.getMessage());
            }
        });
    }

    @Override
    public void onAdExpired() {

    }

    @Override
    public void onRewardedVideoAdStarted() {

    }

    @Override
    public void onRewardedVideoAdEnded() {

    }

    @Override
    public void onRewardedVideoAdRewarded() {

    }

    @Override
    public void onRewardedVideoAdShowFailed(AdapterError adapterError) {
        SdkLog.error("PlacementId: " + placementId + ", RewardedVideoAd Show Failed: " + adapterError);
        mainHandler.post(() -> {
            if (adsRouterRef.get() != null) {
                // Show failures go to onError rather than onFailure, which keeps show-time errors
                // apart from load errors.
                adsRouterRef.get().onError(requestId, adapterError.getCode(), adapterError.getMessage());
            }
        });
    }

    @Override
    public void onRewardedVideoAdClicked() {

    }

    @Override
    public void onRewardedVideoAdClosed() {

    }
}
