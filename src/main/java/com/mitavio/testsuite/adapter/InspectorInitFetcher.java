/*
 * Fetches and parses the test suite's init data. fetchInitInfo is marked for worker threads. It
 * builds a request URL from the SDK version, app key and advertising id, with 30 s connect and 60
 * s read timeouts. It hands a non-empty UTF-8 body from an HTTP 200 reply to parseInitInfo. Every
 * other outcome, including a parse error, is logged and yields null. parseInitInfo turns the JSON
 * into a Payload with its ad units and placements.
 */
package com.mitavio.testsuite.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.WorkerThread;

import com.mitavio.sdk.OmAds;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * TestSuite Init Info Fetcher
 */
public class InspectorInitFetcher {

    @SuppressWarnings("CharsetObjectCanBeUsed")
    @WorkerThread
    public static Payload fetchInitInfo(Context context, String appKey) {
        // Uses the cached advertising id first, then queries it, and falls back to an empty string
        // when both are empty, since appending null would write the text null.
        String did = DataStore.getAdvertisingId();
        if (TextUtils.isEmpty(did)) {
            did = DataStore.queryAdvertisingId(context);
        }
        if (TextUtils.isEmpty(did)) {
            did = "";
        }
        StringBuilder sb = StringBuilderFactory.startBuilder("https://s.mitavio.com/adi/init?v=1");
        sb.append("&sdkv=").append(OmAds.getSDKVersion());
        sb.append("&k=").append(appKey);
        sb.append("&did=").append(did);
        String url = sb.toString();
        AdRequest.Builder adBuilder = ConfigFactory.createDefaultConfig();
        adBuilder.url = url;
        // Both timeouts are in milliseconds: 30000 to connect and 60000 to read.
        adBuilder.connectTimeout = 30 * 1000;
        adBuilder.readTimeout = 60 * 1000;
        HttpResponse response = adBuilder.execute();
        // A null response is logged and returns null before the try block is reached.
        if (response == null) {
            Log.e("MitaVioTS", "Ad Inspector Init Failed: response = " + null);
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
            // Any status other than 200 is logged with its code and returns null.
            if (code == HttpURLConnection.HTTP_OK) {
                // The body bytes are decoded as UTF-8; an empty result is logged as an empty
                // response and falls through to null.
                String content = new String(response.body.bytes(), "UTF-8");
                if (!TextUtils.isEmpty(content)) {
                    return parseInitInfo(content);
                } else {
                    Log.e("MitaVioTS", "Ad Inspector Init Failed: response is empty");
                }
            } else {
                Log.e("MitaVioTS", "Ad Inspector Init Failed: response code is " + code);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            Log.e("MitaVioTS", "Ad Inspector Init Failed: " + t.getMessage());
        } finally {
            // Runs on every path out of the try, including the parsed return, and close failures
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
     * Not all JSON keys match the Payload field names. The mapping is appId to appPackage, plat
     * (default -1) to platform, abt to abTest and testAdn to testNetworkId; appName, icon and
     * region keep their keys' names. UserInfoFragment relies on this mapping.
     */
    public static Payload parseInitInfo(String content) throws JSONException {
        Payload initInfo = new Payload();
        JSONObject root = new JSONObject(content);
        initInfo.appPackage = root.optString("appId");
        // A missing plat gives -1; a missing abt or testAdn gives 0, which UserInfoFragment shows
        // as OFF.
        initInfo.platform = root.optInt("plat", -1);
        initInfo.appName = root.optString("appName");
        initInfo.abTest = root.optInt("abt");
        initInfo.testNetworkId = root.optInt("testAdn");
        initInfo.icon = root.optString("icon");
        initInfo.region = root.optString("region");
        JSONArray adns = root.optJSONArray("adns");
        List<Payload.ConfigEntry> adUnits = null;
        // adUnits stays null when adns is missing or empty; non-object elements are skipped and a
        // missing id becomes -1.
        if (adns != null && adns.length() > 0) {
            int length = adns.length();
            adUnits = new ArrayList<>();
            for (int i = 0; i < length; ++i) {
                JSONObject o = adns.optJSONObject(i);
                if (o == null) {
                    continue;
                }
                Payload.ConfigEntry entry = new Payload.ConfigEntry();
                entry.type = o.optInt("id", -1);
                entry.name = o.optString("n");
                entry.value = o.optString("descn");
                adUnits.add(entry);
            }
        }
        initInfo.adUnits = adUnits;
        JSONArray placements = root.optJSONArray("pls");
        List<Placement> placementList = null;
        // placements stays null when pls is missing or empty; ids and types default to -1, and
        // cache size and placement type default to 0.
        if (placements != null && placements.length() > 0) {
            int length = placements.length();
            placementList = new ArrayList<>();
            for (int i = 0; i < length; ++i) {
                JSONObject o = placements.optJSONObject(i);
                if (o == null) {
                    continue;
                }
                Placement placement = new Placement();
                placement.id = o.optInt("id", -1);
                placement.type = o.optInt("t", -1);
                placement.name = o.optString("n");
                placement.cacheSize = o.optInt("cs");
                placement.placementType = o.optInt("pt");
                JSONObject fs = o.optJSONObject("rfs");
                if (fs != null) {
                    // Each rfs key must parse as an int or Integer.parseInt throws. The TreeMap
                    // orders rules by ascending key, so keys 3 and 1 iterate as 1, 3.
                    Map<Integer, Integer> fsMap = new TreeMap<>();
                    Iterator<String> keys = fs.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        int fsValue = fs.optInt(key);
                        fsMap.put(Integer.parseInt(key), fsValue);
                    }
                    placement.rules = fsMap;
                }
                JSONArray ins = o.optJSONArray("ins");
                List<InstanceInfo> instanceInfos = null;
                // Only name and headerBidding reach each InstanceInfo; instances stays null when
                // ins is missing or empty.
                if (ins != null && ins.length() > 0) {
                    int tpLength = ins.length();
                    instanceInfos = new ArrayList<>();
                    for (int j = 0; j < tpLength; ++j) {
                        JSONObject instance = ins.optJSONObject(j);
                        if (instance == null) {
                            continue;
                        }
                        InstanceInfo info = new InstanceInfo();
                        instance.optInt("id", -1);
                        instance.optString("k");
                        info.name = instance.optString("n");
                        info.headerBidding = instance.optInt("hb");
                        instance.optLong("hbt");
                        instanceInfos.add(info);
                    }
                }
                placement.instances = instanceInfos;
                placementList.add(placement);
            }
        }
        initInfo.placements = placementList;
        return initInfo;
    }
}
