/*
 * Bridges splash-ad callbacks to a router: each event is logged, then handed to mainHandler so the
 * follow-up runs on that handler's thread. Init success starts loadSplashAd with this object as
 * the callback, so load and show results return here. Load success forwards the ad via onResult,
 * show success calls onShown, init and load failures call onFailure, and show failure calls
 * onError. Tick, dismiss and click events are ignored. The placement, request id, references and
 * handler are inherited from BidTask.
 */
package com.mitavio.testsuite.adapter;

import com.mitavio.sdk.mediation.AdapterError;
import com.mitavio.sdk.mediation.SplashAdCallback;

public class SplashAdAdapter extends BidTask implements SplashAdCallback {
    @Override
    public void onSplashAdInitSuccess() {
        // Success events are logged at error level too, like the failures.
        SdkLog.error(StringBuilderFactory.startBuilder("PlacementId: ").append(placementId)
                .append(", SplashAd Init Success").toString());

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked inside the posted task because the adapter or activity may be gone by
                // the time it runs; if either is missing, the load is silently skipped.
                if (adapter != null && activityRef.get() != null) {
                    adapter.loadSplashAd(activityRef.get(), placementId, extras, SplashAdAdapter.this);
                }
            }
        });
    }

    @Override
    public void onSplashAdInitFailed(final AdapterError error) {
        SdkLog.error(StringBuilderFactory.startBuilder("PlacementId: ").append(placementId)
                .append(", SplashAd Init Failed: ").append(error).toString());

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A null router drops the event; the same check guards every posted task below.
                if (adsRouterRef.get() != null) {
                    adsRouterRef.get().onFailure(requestId, error.getCode(), error.getMessage());
                }
            }
        });
    }

    @Override
    public void onSplashAdTick(long millisUntilFinished) {

    }

    @Override
    public void onSplashAdShowSuccess() {
        SdkLog.error(StringBuilderFactory.startBuilder("PlacementId: ").append(placementId)
                .append(", SplashAd Show Success").toString());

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
    public void onSplashAdLoadSuccess(final Object ad) {
        SdkLog.error(StringBuilderFactory.startBuilder("PlacementId: ").append(placementId)
                .append(", SplashAd Load Success").toString());

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adsRouterRef.get() != null) {
                    adsRouterRef.get().onResult(requestId, ad);
                }
            }
        });
    }

    @Override
    public void onSplashAdLoadFailed(final AdapterError error) {
        SdkLog.error(StringBuilderFactory.startBuilder("PlacementId: ").append(placementId)
                .append(", SplashAd Load Failed: ").append(error).toString());

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adsRouterRef.get() != null) {
                    adsRouterRef.get().onFailure(requestId, error.getCode(), error.getMessage());
                }
            }
        });
    }

    @Override
    public void onSplashAdShowFailed(final AdapterError error) {
        SdkLog.error(StringBuilderFactory.startBuilder("PlacementId: ").append(placementId)
                .append(", SplashAd Show Failed: ").append(error).toString());

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adsRouterRef.get() != null) {
                    // Show failure goes to onError, not onFailure, which keeps it apart from init
                    // and load failures.
                    adsRouterRef.get().onError(requestId, error.getCode(), error.getMessage());
                }
            }
        });
    }

    @Override
    public void onSplashAdDismissed() {

    }

    @Override
    public void onSplashAdAdClicked() {

    }
}
