/*
 * Fetches the test suite's init configuration from a server and turns the JSON into a
 * TestSuiteConfig. fetchInitConfig builds a GET URL from the SDK version, the app key in
 * TestSuiteSession and the advertising id. It runs the request on the calling worker thread and
 * returns null when the request or parsing fails. parseConfig maps the "adns", "ms" and "pls"
 * arrays to lists of networks, mediation rules and placements. It filters placements through the
 * static PlacementTypeFilter.allowedTypes set, which other code shares.
 */
package com.mitavio.testsuite.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.WorkerThread;

import com.mitavio.sdk.OmAds;
import com.mitavio.testsuite.adapter.AdRequest.Builder;
import com.mitavio.testsuite.adapter.TestSuiteConfig.AdNetworkConfig;
import com.mitavio.testsuite.adapter.TestSuiteConfig.MediationRuleConfig;
import com.mitavio.testsuite.adapter.TestSuiteConfig.PlacementConfig;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestSuiteInitializer {

    @WorkerThread
    public static TestSuiteConfig fetchInitConfig(Context context) {
        // The cached advertising id is tried first and the context query second; if both are
        // empty, the did parameter is sent empty.
        String did = DataStore.getAdvertisingId();
        if (TextUtils.isEmpty(did)) {
            did = DataStore.queryAdvertisingId(context);
        }
        String appKey = TestSuiteSession.getInstance().appKey;
        String url = "https://api.testsuite.example/ts/init?v=2&sdkv="
                + OmAds.getSDKVersion() + "&k=" + appKey + "&did="
                + (TextUtils.isEmpty(did) ? "" : did);
        Builder builder = ConfigFactory.createDefaultConfig();
        builder.url = url;
        // Both timeouts are in milliseconds: 30 seconds to connect and 60 seconds to read.
        builder.connectTimeout = 30000;
        builder.readTimeout = 60000;

        // This call sits before the try block, so an exception thrown by execute itself reaches
        // the caller instead of becoming null.
        HttpResponse response = builder.execute();
        try {
            if (response == null) {
                Log.e("MitaVioTS", "TestSuite Init Failed: response = null");
                return null;
            } else {
                final int statusCode = response.code;
                // Any status other than 200 returns null, other 2xx codes included.
                if (statusCode != HttpURLConnection.HTTP_OK) {
                    Log.e("MitaVioTS", "TestSuite Init Failed: response code is " + statusCode);
                    return null;
                } else {
                    String data = new String(response.body.bytes(), "UTF-8");
                    if (TextUtils.isEmpty(data)) {
                        Log.e("MitaVioTS", "TestSuite Init Failed: response is empty");
                        return null;
                    } else {
                        return parseConfig(data);
                    }
                }
            }

        } catch (Throwable throwable) {
            // Any Throwable here, including a JSONException from parseConfig or a failed body
            // read, is logged and turned into a null result.
            throwable.printStackTrace();
            Log.e("MitaVioTS", String.valueOf(throwable.getMessage()));
            return null;
        } finally {
            // Once a response exists it is closed on every path, and an error while closing is
            // ignored so it cannot replace the result.
            try {
                if (response != null) {
                    response.close();
                }
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * Missing keys fall back to defaults: -1 for ids and types, and "" for strings through
     * optString. A missing or empty array leaves the matching list null rather than empty. A
     * JSONException is thrown only when the text is not a JSON object.
     */
    public static TestSuiteConfig parseConfig(String response) throws JSONException {
        TestSuiteConfig config = new TestSuiteConfig();
        JSONObject root = new JSONObject(response);
        config.appPackage = root.optString("appId");
        config.platformId = root.optInt("plat", -1);
        config.appName = root.optString("appName");
        JSONArray adns = root.optJSONArray("adns");
        List<AdNetworkConfig> adnsConfig = null;
        if (adns != null && adns.length() > 0) {
            int size = adns.length();
            adnsConfig = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                JSONObject adn = adns.optJSONObject(i);
                // Array entries that are not JSON objects are skipped, so a list can be shorter
                // than its JSON array.
                if (adn != null) {
                    AdNetworkConfig adnConfig = new AdNetworkConfig();
                    adnConfig.id = adn.optInt("id", -1);
                    adn.optString("n");
                    adnConfig.displayName = adn.optString("descn");
                    adnConfig.adTypes = adn.optInt("adtype", -1);

                    JSONArray apvs = adn.optJSONArray("adpvs");
                    List<AdNetworkConfig.AdPlacementVersion> adVersions = null;
                    // items stays null when "adpvs" is missing or empty, and a version's values
                    // stay unset when its "adnvs" is missing or empty.
                    if (apvs != null && apvs.length() > 0) {
                        int versionsSize = apvs.length();
                        adVersions = new ArrayList<>(versionsSize);
                        for (int j = 0; j < versionsSize; j++) {
                            JSONObject apv = apvs.optJSONObject(j);
                            AdNetworkConfig.AdPlacementVersion version = null;
                            if (apv != null) {
                                version = new AdNetworkConfig.AdPlacementVersion();
                                version.key = apv.optString("adpv");
                                JSONArray networkVersionsJson = apv.optJSONArray("adnvs");

                                if (networkVersionsJson != null && networkVersionsJson.length() > 0) {
                                    List<String> networkVersions = new ArrayList<>();
                                    version.values = networkVersions;
                                    for (int k = 0; k < networkVersionsJson.length(); k++) {
                                        networkVersions.add(networkVersionsJson.optString(k));
                                    }
                                }
                            }
                            if (version != null) {
                                // adVersions is never null here, because this loop only runs when
                                // apvs has entries.
                                adVersions.add(version);
                            }
                        }
                    }
                    adnConfig.items = adVersions;
                    adnsConfig.add(adnConfig);
                }
            }
        }
        config.networks = adnsConfig;
        JSONArray msJSONArray = root.optJSONArray("ms");
        List<MediationRuleConfig> mediationRules = null;
        if (msJSONArray != null && msJSONArray.length() > 0) {
            mediationRules = new ArrayList<>();
            int msSize = msJSONArray.length();
            for (int i = 0; i < msSize; i++) {
                JSONObject m = msJSONArray.optJSONObject(i);
                if (m != null) {
                    MediationRuleConfig mediationRuleConfig = new MediationRuleConfig();
                    mediationRuleConfig.networkId = m.optInt("id", -1);
                    m.optString("n");
                    mediationRuleConfig.appKey = m.optString("k");
                    mediationRules.add(mediationRuleConfig);
                }
            }
        }
        config.mediations = mediationRules;
        JSONArray pls = root.optJSONArray("pls");
        List<PlacementConfig> placements = null;
        if (pls != null && pls.length() > 0) {
            placements = new ArrayList<>();
            int plsSize = pls.length();
            for (int i = 0; i < plsSize; i++) {
                JSONObject p = pls.optJSONObject(i);
                if (p != null) {
                    PlacementConfig placementConfig = new PlacementConfig();
                    int adType = p.optInt("t", -1);
                    // The set is static and is filled here only while it is empty. If other code
                    // has already added types, those types are used and 0 to 4 are not added.
                    if (PlacementTypeFilter.allowedTypes == null) {
                        PlacementTypeFilter.allowedTypes = new HashSet<>();
                    }

                    // Only placement types 0 to 4 are taken from the config
                    if (PlacementTypeFilter.allowedTypes.isEmpty()) {
                        PlacementTypeFilter.allowedTypes.add(0);
                        PlacementTypeFilter.allowedTypes.add(1);
                        PlacementTypeFilter.allowedTypes.add(2);
                        PlacementTypeFilter.allowedTypes.add(3);
                        PlacementTypeFilter.allowedTypes.add(4);
                    }
                    // A placement with a missing "t" gets -1 and is dropped, as is one with type
                    // 5.
                    if (PlacementTypeFilter.allowedTypes.contains(adType)) {
                        placementConfig.id = p.optInt("id", -1);
                        placementConfig.adType = p.optInt("t", -1);
                        placementConfig.name = p.optString("n");

                        JSONArray ins = p.optJSONArray("ins");
                        List<PlacementConfig.InstanceConfig> insList = null;
                        if (ins != null && ins.length() > 0) {
                            insList = new ArrayList<>();
                            int insSize = ins.length();
                            for (int k = 0; k < insSize; k++) {
                                JSONObject in = ins.optJSONObject(k);
                                if (in != null) {
                                    PlacementConfig.InstanceConfig instanceConfig = new PlacementConfig.InstanceConfig();
                                    instanceConfig.instanceId = in.optInt("id", -1);
                                    instanceConfig.placementId = in.optString("k");
                                    instanceConfig.networkId = in.optInt("m", -1);
                                    instanceConfig.instanceName = in.optString("n");
                                    // hb defaults to 0 when the key is absent.
                                    instanceConfig.headerBidding = in.optInt("hb");
                                    in.optLong("hbt");
                                    insList.add(instanceConfig);
                                }
                            }
                        }
                        placementConfig.instances = insList;
                        placements.add(placementConfig);
                    }
                }
            }
        }
        config.placements = placements;
        return config;
    }
}
