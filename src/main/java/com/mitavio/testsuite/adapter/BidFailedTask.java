/*
 * Runnable that hands a failed request to its callback. run passes the stored request id, an empty
 * string and the message to onFailure, and does nothing when the callback is null.
 */
package com.mitavio.testsuite.adapter;

public class BidFailedTask implements Runnable {
    public final AdCallback target;
    public final int requestId;
    public final String message;

    public BidFailedTask(AdCallback callback, int requestId, String message) {
        this.target = callback;
        this.requestId = requestId;
        this.message = message;
    }

    @Override
    public void run() {
        if (null != target) {
            target.onFailure(requestId, "", message);
        }
    }
}
