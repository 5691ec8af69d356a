package com.mitavio.testsuite.adapter;

import com.mitavio.sdk.OmAds;
import com.mitavio.testsuite.TestSuite;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the test report the upload button sends: the app, its overall status, and per network
 * its versions, check results and errors and the result of each test ad run on it.
 */
public class ReportDataUtil {
    // The report of the last upload; the session drops it on exit.
    public static JSONObject reportHolder;

    /**
     * Also keeps the report in reportHolder. Without a config, app carries only the key, versions
     * and device id. Without a loader there is no status and adns is an empty array.
     */
    public static JSONObject buildReport() throws JSONException {
        TestSuiteConfig config = TestSuiteNavigator.config;
        NetworkInfoLoader loader = TestSuiteNavigator.networkInfoLoader;
        JSONObject app = new JSONObject()
                .put("key", TestSuiteSession.getInstance().appKey)
                .put("sdkv", OmAds.getSDKVersion())
                .put("tsv", TestSuite.getVersion())
                .put("did", DataStore.getAdvertisingId());
        if (config != null) {
            app.put("id", config.appPackage).put("name", config.appName).put("plat", config.platformId);
        }
        JSONObject report = new JSONObject().put("app", app);
        JSONArray networks = new JSONArray();
        if (loader != null) {
            report.put("status", loader.header.checkStatus().name());
            for (MediationDetail detail : loader.adapterList) {
                networks.put(networkReport(detail));
            }
        }
        report.put("adns", networks);
        reportHolder = report;
        return report;
    }

    public static JSONObject networkReport(MediationDetail detail) throws JSONException {
        JSONArray errors = new JSONArray();
        // Errors are listed SDK first, then adapter, then manifest. All three lists must be
        // non-null, or the copy or an addAll throws.
        List<ErrorInfo> all = new ArrayList<>(detail.sdkErrors);
        all.addAll(detail.adapterErrors);
        all.addAll(detail.manifestErrors);
        for (ErrorInfo error : all) {
            errors.put(new JSONObject().put("code", error.code).put("msg", error.message));
        }
        // Every test ad (test ids and instances) with where its load stands.
        JSONArray ads = new JSONArray();
        // Test ids come before instances. A null list is skipped.
        List<BaseModel> models = new ArrayList<>();
        if (detail.suites != null) {
            models.addAll(detail.suites);
        }
        if (detail.adUnits != null) {
            models.addAll(detail.adUnits);
        }
        for (BaseModel model : models) {
            JSONObject ad = new JSONObject()
                    .put("pid", model.placementId)
                    .put("type", model.adType)
                    .put("status", model.status.name());
            // Only instances carry an instance id.
            if (model instanceof AdUnit) {
                ad.put("iid", ((AdUnit) model).instanceId);
            }
            // code and msg appear only on an ad that has an error.
            if (model.error != null) {
                ad.put("code", model.error.code).put("msg", model.error.message);
            }
            ads.put(ad);
        }
        // state and its three statuses must be non-null, since name() is called on each.
        return new JSONObject()
                .put("id", detail.networkId)
                .put("name", detail.displayName)
                .put("sdkv", detail.sdkVersion)
                .put("adapterv", detail.adapterVersion)
                .put("sdk", detail.state.sdkStatus.name())
                .put("adapter", detail.state.adapterStatus.name())
                .put("config", detail.state.configStatus.name())
                .put("errors", errors)
                .put("ads", ads);
    }
}
