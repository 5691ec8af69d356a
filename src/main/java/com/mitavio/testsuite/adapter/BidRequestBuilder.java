/*
 * Builds the gzip-compressed JSON body of a bid request for one ad unit and token, and routes the
 * bid outcome. The body starts from RequestBuilder's base JSON and adds the advertising id from
 * DataStore, the unit size, boot time, placement and one bids2s entry. It also adds flags for VPN,
 * proxy, HookDetector and developer settings. BidCallbackHandler keeps the activity, unit,
 * listener and request id, so a successful bid goes on to AdDispatcher.loadAd and a failed one is
 * reported through BidFailedTask on the main thread.
 */
package com.mitavio.testsuite.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.mitavio.sdk.bid.BidResponse;
import com.mitavio.sdk.mediation.BidCallback;
import com.mitavio.sdk.utils.DeveloperLog;
import com.mitavio.sdk.utils.crash.CrashUtil;
import com.mitavio.sdk.utils.request.RequestBuilder;

import java.io.ByteArrayOutputStream;
import java.net.NetworkInterface;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class BidRequestBuilder {


    /**
     * Returns the compressed bytes, or null when compression fails. Each environment probe catches
     * its own errors and falls back to 0, so one failing check does not abort the request.
     */
    public static byte[] buildRequestBody(Context context, AdUnit adUnit, String token) throws Exception {
        JSONObject body = RequestBuilder.getRequestBodyBaseJson();
        String adId = DataStore.getAdvertisingId();
        if (TextUtils.isEmpty(adId)) {
            // Falls back to a direct query when the cache is empty. On the main thread
            // queryAdvertisingId returns null at once, so the id stays empty there.
            adId = DataStore.queryAdvertisingId(context);
        }
        // An empty id is sent as did "" with dtype 0, and a real id with dtype 2.
        if (TextUtils.isEmpty(adId)) {

            body.put("did", "");
            body.put("dtype", 0);
        } else {

            body.put("did", adId);
            body.put("dtype", 2);
        }
        // The size is sent only when both dimensions are non-zero; a 320x0 unit sends neither
        // width nor height.
        if (adUnit.width != 0
                && adUnit.height != 0) {
            body.put("width", adUnit.width);
            body.put("height", adUnit.height);
        }
        // Wall-clock boot time is now minus time since boot, e.g. 1,700,000 ms now and 200,000 ms
        // since boot gives 1,500,000.
        body.put("btime", System.currentTimeMillis() - SystemClock.elapsedRealtime());
        body.put("pid", adUnit.placementId);
        // bids2s always holds exactly one entry, which pairs this unit's instance id with the
        // token.
        JSONArray bids2s = new JSONArray();
        JSONObject json = new JSONObject();
        json.put("iid", adUnit.instanceId);
        json.put("token", token);
        bids2s.put(json);
        body.put("bids2s", bids2s);

        // VPN check: a VPN transport on API 23+, an active "tun0" interface on older versions
        boolean vpn = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (connectivityManager != null) {
                        Network[] networks = connectivityManager.getAllNetworks();
                        for (Network network : networks) {
                            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
                            // A network counts only when it has VPN transport and lacks NOT_VPN;
                            // the first match ends the scan.
                            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                                    && !networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)) {
                                vpn = true;
                                break;
                            }
                        }
                    }
                } catch (Throwable t) {
                    // Any throwable during the scan is logged only when SdkLog.enabled is set, and
                    // vpn stays false.
                    if (SdkLog.enabled) {
                        Log.e("MitaVioTS", "Failed collecting ivc data", t);
                    }
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // Collects the names of interfaces that are up; only an exact "tun0" sets the
                // flag. Below JELLY_BEAN no check runs and vpn is sent as 0.
                List<String> ivc = new ArrayList<>();
                try {
                    for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                        if (intf.isUp()) {
                            ivc.add(intf.getName());
                        }
                    }
                    if (ivc.contains("tun0")) {
                        vpn = true;
                    }
                } catch (Throwable t) {
                    if (SdkLog.enabled) {
                        Log.e("MitaVioTS", "Failed collecting ivc data", t);
                    }
                }
            }
        } catch (Exception ignored) {
        }
        body.put("vpn", vpn ? 1 : 0);
        boolean proxy = false;
        try {
            String host = System.getProperty("http.proxyHost");
            // A missing port defaults to -1, which counts as no proxy, and a non-numeric port
            // throws and leaves proxy false. For example, a host with port 8080 gives wfp 1.
            int port = Integer.parseInt(System.getProperty("http.proxyPort", "-1"));
            proxy = !TextUtils.isEmpty(host) && port != -1;
        } catch (Exception ignored) {
        }
        body.put("wfp", proxy ? 1 : 0);
        body.put("hook", HookDetector.isHooked(context) ? 1 : 0);
        boolean debugger = false;
        try {
            // The flag is 1 when the developer-options setting is above 0, and the setting
            // defaults to 0 when absent. A read failure is logged and the flag stays 0.
            debugger = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.DEVELOPMENT_SETTINGS_ENABLED, 0) > 0;
        } catch (Exception e) {
            SdkLog.debug(String.valueOf(e.getMessage()));
        }
        body.put("debug", debugger ? 1 : 0);
        byte[] jsonData = body.toString().getBytes(Charset.forName("UTF-8"));
        byte[] response = null;
        if (jsonData != null
                && jsonData.length != 0) {
            // gzip-compress the JSON body
            ByteArrayOutputStream baos = null;
            GZIPOutputStream gzipOutputStream = null;
            try {
                baos = new ByteArrayOutputStream();
                gzipOutputStream = new GZIPOutputStream(baos);
                gzipOutputStream.write(jsonData);
            } catch (Exception e) {
                DeveloperLog.LogD("Gzip", e);
                CrashUtil.getSingleton().saveException(e);
            } finally {
                try {
                    if (gzipOutputStream != null) {
                        // finish must run before toByteArray so the gzip trailer is in the buffer.
                        // If finish or close throws, response stays null. If only the write
                        // failed, whatever was buffered is still collected.
                        gzipOutputStream.finish();
                        gzipOutputStream.close();
                    }
                    if (baos != null) {
                        response = baos.toByteArray();
                        baos.close();
                    }
                } catch (Exception e) {
                    DeveloperLog.LogD("Gzip", e);
                    CrashUtil.getSingleton().saveException(e);
                }
            }
        }
        return response;
    }


    /**
     * Fields are fixed at construction and passed unchanged to the load or to the failure task.
     */
    public static class BidCallbackHandler implements BidCallback {

        public final Activity activity;
        public final AdUnit adUnit;
        public final AdCallback listener;
        public final int requestId;

        public BidCallbackHandler(Activity activity, AdUnit adUnit, AdCallback listener, int requestId) {
            this.activity = activity;
            this.adUnit = adUnit;
            this.listener = listener;
            this.requestId = requestId;
        }

        @Override
        public void onBidSuccess(BidResponse bidResponse) {
            // The BidResponse is not read; success only starts the load through the unit's
            // mediation id, with an empty final argument.
            AdDispatcher.loadAd(activity, adUnit.mediationId, adUnit, listener, requestId, "");
        }

        @Override
        public void onBidFailed(String error) {
            BidFailedTask failedTask = new BidFailedTask(listener, requestId, error);
            // A main-looper Handler makes BidFailedTask run on the main thread, whichever thread
            // reports the failure.
            new Handler(Looper.getMainLooper()).post(failedTask);
        }
    }

}
