/*
 * Fetches one mediation rule by id and parses it into PlacementLists. fetchRule is marked for
 * worker threads. It adds the SDK version, app key, rule id and advertising id to the request URL,
 * with 30 s connect and 60 s read timeouts. It parses a non-empty UTF-8 body only from an HTTP 200
 * reply. Every failure is logged and returns null, and the response is closed in a finally block.
 */
package com.mitavio.testsuite.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.WorkerThread;

import com.mitavio.sdk.OmAds;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches mediation rule info
 */
public class MediationRuleFetcher {

    @SuppressWarnings("CharsetObjectCanBeUsed")
    @WorkerThread
    public static PlacementLists fetchRule(Context context, String appKey, int ruleId) {
        // Uses the cached advertising id first, then a query, then an empty string, so the URL
        // never carries the text null.
        String did = DataStore.getAdvertisingId();
        if (TextUtils.isEmpty(did)) {
            did = DataStore.queryAdvertisingId(context);
        }
        if (TextUtils.isEmpty(did)) {
            did = "";
        }
        StringBuilder sb = StringBuilderFactory.startBuilder("https://s.mitavio.com/adi/rule?v=1");
        sb.append("&sdkv=").append(OmAds.getSDKVersion());
        sb.append("&k=").append(appKey);
        // The rule id goes in as a decimal number, for example ruleId=12.
        sb.append("&ruleId=").append(ruleId);
        sb.append("&did=").append(did);
        String url = sb.toString();
        AdRequest.Builder adBuilder = ConfigFactory.createDefaultConfig();
        adBuilder.url = url;
        adBuilder.connectTimeout = 30 * 1000;
        adBuilder.readTimeout = 60 * 1000;
        HttpResponse response = adBuilder.execute();
        // A null response is logged and returns null without entering the try.
        if (response == null) {
            Log.e("MitaVioTS", "TestSuite get mediation rule info failed: response = " + null);
            if (response != null) {
                try {
                    response.close();
                } catch (Exception ignored) {
                }
            }
            return null;
        }
        try {
            int code = response.code;
            // Other status codes and empty bodies are logged and fall through to null.
            if (code == HttpURLConnection.HTTP_OK) {
                String content = new String(response.body.bytes(), "UTF-8");
                if (!TextUtils.isEmpty(content)) {
                    return parseRule(content);
                } else {
                    Log.e("MitaVioTS", "TestSuite get mediation rule info failed: response is empty");
                }
            } else {
                Log.e("MitaVioTS", "TestSuite get mediation rule info failed: response code is " + code);
            }
        } catch (Throwable t) {
            // Catches parse errors and everything else; only the message is logged, as the text
            // null when there is none.
            t.printStackTrace();
            Log.e("MitaVioTS", String.valueOf(t.getMessage()));
        } finally {
            // Closes on every path out of the try, including the parsed return, and close errors
            // are ignored.
            if (response != null) {
                try {
                    response.close();
                } catch (Exception ignored) {
                }
            }
        }
        return null;
    }

    /**
     * Throws JSONException if content is not a JSON object. Missing scalar fields fall back to the
     * optInt and optString defaults. Each list stays unset when its array is missing or empty. The
     * mapping is region to regions, osv to osVersions, appv to appVersions and tags to tags.
     */
    public static PlacementLists parseRule(String content) throws JSONException {
        PlacementLists placementLists = new PlacementLists();
        JSONObject root = new JSONObject(content);
        JSONArray regionArray = root.optJSONArray("region");
        // Example: a region array of US and DE gives regions [US, DE], while an empty array leaves
        // regions unset.
        if (regionArray != null && regionArray.length() > 0) {
            int length = regionArray.length();
            List<String> regions = new ArrayList<>();
            for (int i = 0; i < length; ++i) {
                // optString converts numbers and other values to their string form, so each
                // element is kept and the list matches the array's length.
                regions.add(regionArray.optString(i));
            }
            placementLists.regions = regions;
        }

        JSONArray osvArray = root.optJSONArray("osv");
        if (osvArray != null && osvArray.length() > 0) {
            int length = osvArray.length();
            List<String> osVersions = new ArrayList<>();
            for (int i = 0; i < length; ++i) {
                osVersions.add(osvArray.optString(i));
            }
            placementLists.osVersions = osVersions;
        }

        JSONArray appvArray = root.optJSONArray("appv");
        if (appvArray != null && appvArray.length() > 0) {
            int length = appvArray.length();
            List<String> appVersions = new ArrayList<>();
            for (int i = 0; i < length; ++i) {
                appVersions.add(appvArray.optString(i));
            }
            placementLists.appVersions = appVersions;
        }

        JSONArray tagArray = root.optJSONArray("tags");
        if (tagArray != null && tagArray.length() > 0) {
            int length = tagArray.length();
            List<String> tags = new ArrayList<>();
            for (int i = 0; i < length; ++i) {
                tags.add(tagArray.optString(i));
            }
            placementLists.tags = tags;
        }
        return placementLists;
    }
}
