package com.mitavio.sdk.mediation;

import com.mitavio.sdk.bid.BidResponse;

/**
 * Stand-in for the Mitavio ad SDK: the outcome of an adapter's client-side bid.
 */
public interface BidCallback {
    void onBidSuccess(BidResponse bidResponse);

    void onBidFailed(String error);
}
