/*
 * Obtains an ad payload for one ad unit and hands it on for loading, running as a Runnable on
 * whatever thread executes it. It first asks the unit's resolved adapter for a bidding token. If
 * no token comes back, it switches to the adapter's own bid-response call with a callback handler
 * and stops there. With a token, it posts a gzip-declared JSON request to the test-suite bid
 * endpoint and reads the first bidresp entry's adm field as the payload. It then passes that
 * payload, with the network id, to the ad dispatcher, or posts a failure to the main thread.
 */
package com.mitavio.testsuite.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.mitavio.sdk.OmAds;
import com.mitavio.sdk.mediation.CustomAdsAdapter;

import java.net.HttpURLConnection;
import java.nio.charset.Charset;

import org.json.JSONArray;
import org.json.JSONObject;

public class BidPayloadTask implements Runnable {
    public final Activity activity;
    public final AdUnit adUnit;
    public final AdCallback listener;
    public final int requestId;
    public final int networkId;

    public BidPayloadTask(Activity activity, AdUnit adUnit, AdCallback listener, int requestId, int networkId) {
        this.activity = activity;
        this.adUnit = adUnit;
        this.listener = listener;
        this.requestId = requestId;
        this.networkId = networkId;
    }

    @Override
    public void run() {
        String biddingToken = null;
        // Any throwable from resolving the adapter or fetching the token is only printed, leaving
        // the token null so the flow falls to the bid-response path below.
        try {
            CustomAdsAdapter bidAdapter = AdapterLoader.resolveAdapter(adUnit);
            biddingToken = bidAdapter.getBiddingToken(activity);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (SdkLog.enabled) {
            Log.d("AdTestSuite:TsBidHelper", adUnit.name + " getBidToken: " + biddingToken);
        }
        boolean isPreBidToken = TextUtils.isEmpty(biddingToken);
        if (isPreBidToken) {
            // Without a bidding token, ask the adapter for a bid response directly
            BidRequestBuilder.BidCallbackHandler bidCallback = new BidRequestBuilder.BidCallbackHandler(activity, adUnit, listener, requestId);
            // A missing adapter or any throwable is reported through the callback's failure
            // method; otherwise the adapter answers through that callback, and this branch never
            // reaches the HTTP request below.
            try {
                CustomAdsAdapter bidAdapter = AdapterLoader.resolveAdapter(adUnit);
                if (bidAdapter != null) {
                    bidAdapter.getBidResponse(activity, MapParamsBuilder.buildBidParams(adUnit), bidCallback);
                } else {
                    bidCallback.onBidFailed("Not integration BidAdapter");
                }
            } catch (Throwable e) {
                e.printStackTrace();
                bidCallback.onBidFailed("C2S bid failed");
            }
            return;
        }
        String payload = null;
        HttpResponse response = null;
        try {
            String bidUrl = "https://s.adserver.example/ts/bid?v=1&plat=1&sdkv=" + OmAds.getSDKVersion();
            Headers headers = new Headers();
            headers.set("Content-Type", "application/json");
            headers.set("Content-Encoding", "gzip");

            byte[] body = BidRequestBuilder.buildRequestBody(activity, adUnit, biddingToken);
            final ByteArrayBody msgBody = new ByteArrayBody(body, Charset.forName("UTF-8"), "application/json");
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.method = 2;
            builder.url = bidUrl;
            builder.headers = headers;
            builder.body = msgBody;
            builder.connectTimeout = 30000;
            builder.readTimeout = 60000;
            response = builder.execute();

            if (null == response) {
                Log.e("AdTestSuite", "TestSuite getPayload failed: response = null");
            } else if (response.code != HttpURLConnection.HTTP_OK) {
                Log.e("AdTestSuite", "TestSuite getPayload failed: response code is " + response.code);
            } else {
                // The payload is the adm string of the first element of the bidresp array; for
                // example, a body whose bidresp holds one object without adm gets an empty string
                // from optString, which the check after the request treats as a failure.
                String resStr = new String(response.body.bytes(), "UTF-8");
                if (!TextUtils.isEmpty(resStr)) {
                    if (!TextUtils.isEmpty(resStr)) {
                        JSONObject jsonObject = new JSONObject(resStr);
                        JSONArray bidRespArray = jsonObject.optJSONArray("bidresp");
                        if (bidRespArray != null && bidRespArray.length() != 0) {
                            int bidRespLen = bidRespArray.length();
                            JSONObject bidRespItem = bidRespArray.optJSONObject(0);
                            if (bidRespLen > 0 && bidRespItem != null) {
                                payload = bidRespItem.optString("adm");
                            }

                        }
                    }
                } else {
                    Log.e("AdTestSuite", "TestSuite getPayload failed: response is empty");
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
            Log.e("AdTestSuite", String.valueOf(e.getMessage()));
        } finally {
            if (response != null) {
                try {
                    response.close();
                } catch (Exception e) {
                    //ignore
                }
            }
        }
        if (SdkLog.enabled) {
            Log.d("AdTestSuite:TsBidHelper", adUnit.name + " getPayload: " + payload);
        }
        // Any failure above (null response, non-200 code, empty body, parse error) leaves the
        // payload empty and ends here, with the failure posted to the main looper; a non-empty
        // payload is passed on from the current thread.
        if (TextUtils.isEmpty(payload)) {
            BidFailedTask failedTask = new BidFailedTask(listener, requestId, "Load Error: getPayload error");
            new Handler(Looper.getMainLooper()).post(failedTask);
        } else {
            AdDispatcher.loadAd(activity, networkId, adUnit, listener, requestId, payload);
        }
    }
}
