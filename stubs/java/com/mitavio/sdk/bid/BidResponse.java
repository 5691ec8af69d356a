package com.mitavio.sdk.bid;

/**
 * Stand-in for the Mitavio ad SDK: a client-side bid's answer; the payload the winning bid loads.
 */
public class BidResponse {
    public final String payload;

    public BidResponse(String payload) {
        this.payload = payload;
    }
}
