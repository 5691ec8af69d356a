package com.mitavio.testsuite.adapter;

import android.content.Context;

import com.mitavio.sdk.OmAds;
import com.mitavio.sdk.inspector.InspectorManager;
import com.mitavio.sdk.inspector.logs.BaseLog;
import com.mitavio.sdk.inspector.logs.WaterfallLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the ad inspector's data: the init info from the server, the home list built from it and
 * the waterfall conditions fetched for the logs on screen.
 */
public class TestSuiteHub {
    /**
     * Home list: the app header first, then one row per placement. Replaced on the main thread.
     */
    public List<AdInstance> instances = new ArrayList<>();
    public Payload testSuiteInfo;
    public final Map<WaterfallLog, PlacementLists> waterfallDetails = new HashMap<>();

    /**
     * Fetches the init info in the background and hands it to the callback on the main thread,
     * or calls onClear when the fetch failed.
     */
    public void loadInstances(Listener<Payload> callback) {
        // Taken on the calling thread and captured for the background fetch.
        Context context = DataStore.getAppContext();
        ExecutorHolder.executor.execute(() -> {
            Payload payload = InspectorInitFetcher.fetchInitInfo(context, OmAds.getAppKey());
            MainThreadRunner.runOnMainThread(() -> {
                // On failure, instances and testSuiteInfo keep their old values, and only onClear
                // runs.
                if (payload == null) {
                    callback.onClear();
                    return;
                }
                // The info and the list are both set here on the main thread, so readers there see
                // them change in the same step.
                testSuiteInfo = payload;
                List<AdInstance> list = new ArrayList<>();
                BidInfo header = new BidInfo();
                header.appName = payload.appName;
                header.appPackage = payload.appPackage;
                header.platform = payload.platform;
                header.icon = payload.icon;
                list.add(header);
                if (payload.placements != null) {
                    list.addAll(payload.placements);
                }
                // A new list replaces the old one; the old list object is left unchanged.
                instances = list;
                callback.onValue(payload);
            });
        });
    }

    /**
     * Looks a placement up by id in the init info; null when unknown or not loaded.
     */
    public Placement findPlacementById(int id) {
        if (testSuiteInfo == null || testSuiteInfo.placements == null) {
            return null;
        }
        for (Placement placement : testSuiteInfo.placements) {
            if (placement.id == id) {
                return placement;
            }
        }
        return null;
    }

    /**
     * Fetches in the background the rule of each waterfall log of the placement that has none
     * yet, one request per rule, then runs onDone on the main thread.
     */
    public void loadWaterfallDetails(int placementId, Runnable onDone) {
        Context context = DataStore.getAppContext();
        // The logs are read on the calling thread. A null log list gives no pending logs, and
        // onDone still runs.
        List<BaseLog> logs = InspectorManager.getInstance().getPlacementLog(placementId + "").getLogList();
        List<WaterfallLog> pending = new ArrayList<>();
        if (logs != null) {
            for (BaseLog log : logs) {
                // Logs that already have a rule are skipped, so a repeated call fetches only the
                // new ones.
                if (log instanceof WaterfallLog && !waterfallDetails.containsKey(log)) {
                    pending.add((WaterfallLog) log);
                }
            }
        }
        ExecutorHolder.executor.execute(() -> {
            Map<Integer, PlacementLists> rules = new HashMap<>();
            for (WaterfallLog log : pending) {
                int ruleId = log.getMediationRuleId();
                // Logs sharing a rule id cause one request. A null result is not put into
                // waterfallDetails, so a later call tries again.
                if (!rules.containsKey(ruleId)) {
                    rules.put(ruleId, MediationRuleFetcher.fetchRule(context, OmAds.getAppKey(), ruleId));
                }
            }
            // The map is written on the main thread, not in the background task.
            MainThreadRunner.runOnMainThread(() -> {
                for (WaterfallLog log : pending) {
                    PlacementLists detail = rules.get(log.getMediationRuleId());
                    if (detail != null) {
                        waterfallDetails.put(log, detail);
                    }
                }
                onDone.run();
            });
        });
    }

    public static class Holder {
        /**
         * The JVM initializes Holder once, when it is first accessed.
         */
        public static final TestSuiteHub INSTANCE = new TestSuiteHub();
    }
}
