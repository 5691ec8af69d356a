package com.mitavio.testsuite.adapter;

import android.app.Activity;

import com.mitavio.sdk.InitCallback;

/**
 * Ad init callback that loads the ad once the SDK is initialized
 */
public class AdInitCallback implements InitCallback {

    public final Activity activity;
    public final BaseModel placement;
    public final AdCallback listener;
    public final int requestId;

    /**
     * @param activity  activity
     * @param placement placement detail
     * @param listener  callback notified on failure
     * @param requestId requestId
     */
    public AdInitCallback(Activity activity, BaseModel placement,
                          AdCallback listener, int requestId) {
        this.activity = activity;
        this.placement = placement;
        this.listener = listener;
        this.requestId = requestId;
    }

    /**
     * Init completed callback
     */
    @Override
    public void onSuccess() {
        // The same listener and requestId are passed on, so load results reach whoever started the
        // init.
        AdDispatcher.loadAd(activity, 19, placement, listener, requestId, "");
    }

    /**
     * Init failed callback
     */
    @Override
    public void onError(com.mitavio.sdk.utils.error.Error error) {
        SdkLog.error("PlacementId: " + placement.name
                + ", Ad Load Failed: Sdk Init Error: " + error);
        // With a null listener the init error is only logged. The numeric error code is passed to
        // onFailure as a string.
        if (listener != null) {
            listener.onFailure(requestId, String.valueOf(error.getErrorCode()),
                    error.getErrorMessage());
        }
    }
}
