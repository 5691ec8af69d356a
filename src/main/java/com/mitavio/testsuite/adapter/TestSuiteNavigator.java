package com.mitavio.testsuite.adapter;

import android.content.Context;
import android.util.SparseArray;

import com.mitavio.sdk.OmAds;
import com.mitavio.testsuite.adapter.TestSuiteConfig.AdNetworkConfig;
import com.mitavio.testsuite.adapter.TestSuiteConfig.MediationRuleConfig;
import com.mitavio.testsuite.adapter.TestSuiteConfig.PlacementConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Static hub of the home screen: fetches the key's config and builds the network list from it,
 * holds that list for the other screens, and uploads the test report.
 */
public class TestSuiteNavigator {
    // The config and the loader of the last successful fetch; the session clears both on exit.
    public static TestSuiteConfig config;
    public static NetworkInfoLoader networkInfoLoader;

    /**
     * Null-safe lookup of a network of the loaded config by its id.
     */
    public static MediationDetail findMediationDetail(int networkId) {
        // Read once into a local so the check and the lookup see the same loader.
        NetworkInfoLoader loader = networkInfoLoader;
        return loader == null ? null : loader.getAdapter(networkId);
    }

    /**
     * Fetches the config in the background, checks each of its networks against what this app
     * has installed, and tells the screen on the main thread to show the result or the error.
     */
    public static void loadNetworkInfo(ContentStateListener listener) {
        // The fetch and the build run off the main thread. Only the swap of config and loader and
        // the listener call run on it.
        ExecutorHolder.executor.execute(() -> {
            TestSuiteConfig fetched = TestSuiteInitializer.fetchInitConfig(DataStore.getAppContext());
            if (fetched == null) {
                // On failure, the previous config and loader stay in place.
                MainThreadRunner.runOnMainThread(listener::showError);
                return;
            }
            List<MediationDetail> details = buildDetails(fetched);
            NetworkInfoLoader loader = new NetworkInfoLoader(details);
            // Networks with the most failed checks come first, under the app's header row.
            loader.adapterList.addAll(loader.adaptersById.values());
            Collections.sort(loader.adapterList);
            InstanceStatus header = new InstanceStatus();
            header.appName = fetched.appName;
            header.appPackage = fetched.appPackage;
            header.platformId = fetched.platformId;
            header.networkCount = loader.adapterList.size();
            for (MediationDetail detail : loader.adapterList) {
                if (detail.hasError()) {
                    header.failedNetworks++;
                }
            }
            loader.header = header;
            // Header at index 0, then the networks in sorted order.
            loader.homeItems = new ArrayList<>();
            loader.homeItems.add(header);
            loader.homeItems.addAll(loader.adapterList);
            MainThreadRunner.runOnMainThread(() -> {
                // Both are set together after the build, so the main thread sees them change in
                // the same step.
                config = fetched;
                networkInfoLoader = loader;
                listener.showContent();
            });
        });
    }

    /**
     * One MediationDetail per network of the config: its SDK and adapter classes, its app key,
     * the ad types it serves, its shipped test ids and the instances this app's placements give it.
     */
    public static List<MediationDetail> buildDetails(TestSuiteConfig config) {
        List<MediationDetail> details = new ArrayList<>();
        // With no networks the result is an empty list, and the test-id asset is not read.
        if (config.networks == null) {
            return details;
        }
        SparseArray<List<SuiteBase>> testIds = readTestIds(DataStore.getAppContext());
        SparseArray<String> appKeys = new SparseArray<>();
        if (config.mediations != null) {
            // A later rule for the same network overwrites the earlier key. A network with no rule
            // gets a null appKey.
            for (MediationRuleConfig rule : config.mediations) {
                appKeys.put(rule.networkId, rule.appKey);
            }
        }
        for (AdNetworkConfig network : config.networks) {
            MediationDetail detail = new MediationDetail();
            detail.networkId = network.id;
            detail.displayName = network.displayName;
            detail.appKey = appKeys.get(network.id);
            AdSdkRegistry.SdkInfo sdkInfo = AdSdkRegistry.SDK_INFO.get(network.id);
            // A network missing from AdSdkRegistry keeps null class names.
            if (sdkInfo != null) {
                detail.sdkClassName = sdkInfo.className;
                // A network's adapter is named after its SDK's entry class.
                detail.className = sdkInfo.className + "Adapter";
                detail.adapterClassName = detail.className;
            }
            // adtype holds one bit per ad type the network serves (bit 0 banner ... bit 4 splash).
            for (int type = 0; type <= 4; type++) {
                // For example, adtype 19 (binary 10011) gives types 0, 1 and 4. Bits above 4 are
                // ignored.
                if ((network.adTypes & (1 << type)) != 0) {
                    detail.supportedTypes.add(type);
                }
            }
            // Starts as every served type. Types that have an instance are removed below, leaving
            // those without one.
            detail.unusedTypes.addAll(detail.supportedTypes);
            // A network with no shipped test ids gets an empty list, not null.
            detail.suites = testIds.get(network.id, new ArrayList<>());
            detail.adUnits = new ArrayList<>();
            if (config.placements != null) {
                for (PlacementConfig placement : config.placements) {
                    if (placement.instances == null) {
                        continue;
                    }
                    for (PlacementConfig.InstanceConfig instance : placement.instances) {
                        if (instance.networkId != network.id) {
                            continue;
                        }
                        AdUnit unit = new AdUnit();
                        unit.instanceId = instance.instanceId;
                        unit.name = instance.instanceName;
                        unit.placementId = instance.placementId;
                        unit.headerBidding = instance.headerBidding;
                        // omPlacementId is the config placement's id, while placementId is the
                        // instance's own.
                        unit.omPlacementId = placement.id;
                        unit.placementName = placement.name;
                        unit.adType = placement.adType;
                        unit.mediationId = network.id;
                        detail.adUnits.add(unit);
                        // A type with an instance is in use.
                        detail.unusedTypes.remove(placement.adType);
                    }
                }
            }
            details.add(detail);
        }
        return details;
    }

    /**
     * The test ids the library ships, by network, from an asset with one entry each: "m" network,
     * "t" ad type, "k" unit id. A missing or broken file gives none.
     */
    public static SparseArray<List<SuiteBase>> readTestIds(Context context) {
        SparseArray<List<SuiteBase>> testIds = new SparseArray<>();
        try {
            JSONArray ids = new JSONArray(AssetReader.readAssetText(context, "adts_test_ids.json"));
            for (int i = 0; i < ids.length(); i++) {
                JSONObject id = ids.getJSONObject(i);
                SuiteBase suite = new SuiteBase();
                // A missing "m", "t" or "k" throws and ends in the catch.
                suite.mediationId = id.getInt("m");
                suite.adType = id.getInt("t");
                suite.placementId = id.getString("k");
                if (testIds.get(suite.mediationId) == null) {
                    testIds.put(suite.mediationId, new ArrayList<>());
                }
                testIds.get(suite.mediationId).add(suite);
            }
        } catch (Exception e) {
            SdkLog.error("Test ids not read: " + e);
            // Entries read before the failure are dropped, so a broken file yields no ids rather
            // than some.
            testIds.clear();
        }
        return testIds;
    }

    /**
     * Sends the test report to the server in the background: onUploadStarted now, then on the main
     * thread onUploadSucceeded when the server took it or onUploadFailed when it did not.
     */
    public static void startUpload(StepListener listener) {
        // Runs on the caller's thread, before the report is built.
        listener.onUploadStarted();
        String url = "https://api.testsuite.example/ts/upload?v=1&sdkv=" + OmAds.getSDKVersion()
                + "&k=" + TestSuiteSession.getInstance().appKey;
        // Built here, on the main thread, where the test results change.
        byte[] report;
        try {
            report = ReportDataUtil.buildReport().toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            SdkLog.error("Upload failed: " + e);
            // A report that can't be built fails at once on the calling thread, and no request is
            // sent.
            listener.onUploadFailed();
            return;
        }
        ExecutorHolder.executor.execute(() -> {
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.method = 2;
            builder.url = url;
            // 30 s to connect and 60 s to read.
            builder.connectTimeout = 30000;
            builder.readTimeout = 60000;
            builder.headers = new Headers();
            builder.body = new ByteArrayBody(report, StandardCharsets.UTF_8, "application/json");
            HttpResponse response = builder.execute();
            // Only 200 counts as uploaded. Any other code, including another 2xx, fails, and so
            // does a null response.
            boolean uploaded = response != null && response.code == HttpURLConnection.HTTP_OK;
            // Closed before the callback; closeQuietly accepts null.
            StreamUtils.closeQuietly(response);
            SdkLog.debug("Upload " + (uploaded ? "done" : "failed"));
            MainThreadRunner.runOnMainThread(uploaded ? listener::onUploadSucceeded : listener::onUploadFailed);
        });
    }
}
