package com.mitavio.sdk;

import com.mitavio.sdk.utils.error.Error;

/**
 * Stand-in for the Mitavio ad SDK: the outcome of OmAds.init, reported once on the main thread.
 */
public interface InitCallback {
    void onSuccess();

    void onError(Error error);
}
