/*
 * Stores the context of a single bid request and implements BidCallback to receive its outcome.
 * bind fills the activity, adapter, placement id, callback and request id, and must run before
 * these fields are read.
 */
package com.mitavio.testsuite.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.mitavio.sdk.bid.BidResponse;
import com.mitavio.sdk.mediation.BidCallback;
import com.mitavio.sdk.mediation.CustomAdsAdapter;

import java.lang.ref.WeakReference;
import java.util.Map;

public class BidTask implements BidCallback {

    /**
     * Both references are weak, so this task does not keep the Activity or AdCallback from being
     * collected; get() can return null afterwards and must be checked.
     */
    public WeakReference<Activity> activityRef;
    public WeakReference<AdCallback> adsRouterRef;
    public CustomAdsAdapter adapter;
    public String placementId;
    public int requestId;
    public Map<String, Object> extras;

    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    public void bind(Activity activity, CustomAdsAdapter adapter,
                     String placementId, AdCallback adCallback,
                     int requestId) {
        this.activityRef = new WeakReference<>(activity);
        this.adsRouterRef = new WeakReference<>(adCallback);
        this.adapter = adapter;
        this.placementId = placementId;
        this.requestId = requestId;
    }

    @Override
    public void onBidSuccess(BidResponse bidResponse) {
    }

    @Override
    public void onBidFailed(String s) {
    }
}
