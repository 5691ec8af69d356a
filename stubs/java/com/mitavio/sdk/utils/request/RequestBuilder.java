package com.mitavio.sdk.utils.request;

import android.os.Build;

import com.mitavio.sdk.OmAds;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Stand-in for the Mitavio ad SDK: the common fields of its server requests (time, SDK version,
 * app key, device and locale), as a fresh JSON object the caller adds to.
 */
public class RequestBuilder {

    public static JSONObject getRequestBodyBaseJson() throws JSONException {
        JSONObject body = new JSONObject();
        body.put("ts", System.currentTimeMillis());
        body.put("sdkv", OmAds.getSDKVersion());
        body.put("appk", OmAds.getAppKey() == null ? "" : OmAds.getAppKey());
        body.put("osv", Build.VERSION.RELEASE);
        body.put("make", Build.MANUFACTURER);
        body.put("model", Build.MODEL);
        body.put("lang", Locale.getDefault().getLanguage());
        return body;
    }
}
