package com.mitavio.sdk.inspector;

import com.mitavio.sdk.inspector.logs.BaseLog;
import com.mitavio.sdk.inspector.logs.InstanceLog;
import com.mitavio.sdk.inspector.logs.InventoryLog;
import com.mitavio.sdk.inspector.logs.PlacementLog;
import com.mitavio.sdk.inspector.logs.WaterfallLog;
import com.mitavio.sdk.utils.model.BaseInstance;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Mitavio ad SDK: the Ad Inspector's store. It is enabled once this device is
 * made a test device, and keeps the logs the SDK writes as it works: SDK-wide ones (init,
 * settings) go to every placement, waterfall and inventory ones to their placement, latest first.
 * It also keeps each placement's inventory (the loaded ads not yet shown).
 */
public class InspectorManager {
    private static final InspectorManager INSTANCE = new InspectorManager();

    private boolean testDevice;
    private final List<BaseLog> sdkLogs = new ArrayList<>();
    private final Map<String, PlacementLog> placementLogs = new HashMap<>();
    private final Map<String, List<BaseInstance>> inventories = new HashMap<>();
    // The most ads each placement's inventory has held at once: the stand-in has no configured
    // inventory size, so the one its loads reached stands for it.
    private final Map<String, Integer> inventorySizes = new HashMap<>();
    private final Map<String, Integer> ruleIds = new HashMap<>();
    private final Map<String, String> ruleNames = new HashMap<>();

    public static InspectorManager getInstance() {
        return INSTANCE;
    }

    /**
     * Makes this device a test device, or not, as the SDK does when its server marks the device.
     */
    public synchronized void setTestDevice(boolean testDevice) {
        this.testDevice = testDevice;
    }

    public synchronized boolean isEnable() {
        return testDevice;
    }

    /**
     * The mediation rule the server runs the placement's waterfalls under; waterfalls logged
     * before any rule is set carry id 0 and no name.
     */
    public synchronized void setMediationRule(String placementId, int ruleId, String ruleName) {
        ruleIds.put(placementId, ruleId);
        ruleNames.put(placementId, ruleName);
    }

    /**
     * Never null: a placement with no logs yet gets an empty log holding the SDK-wide ones.
     */
    public synchronized PlacementLog getPlacementLog(String placementId) {
        PlacementLog log = placementLogs.get(placementId);
        if (log == null) {
            log = new PlacementLog();
            for (int i = sdkLogs.size() - 1; i >= 0; i--) {
                log.add(sdkLogs.get(i));
            }
            placementLogs.put(placementId, log);
        }
        return log;
    }

    public synchronized List<BaseInstance> getAvailableInstance(String placementId) {
        List<BaseInstance> list = inventories.get(placementId);
        return list == null ? Collections.emptyList() : new ArrayList<>(list);
    }

    public synchronized int getInventorySize(String placementId) {
        Integer size = inventorySizes.get(placementId);
        return size == null ? 0 : size;
    }

    /**
     * Refill interval in seconds: the stand-in never refills on a timer, so 0 (not set).
     */
    public int getIntervalTime(String placementId) {
        return 0;
    }

    /**
     * Records an SDK-wide log (init, settings) in every placement, now and to come.
     */
    public synchronized void addSdkLog(BaseLog log) {
        sdkLogs.add(0, log);
        for (PlacementLog placementLog : placementLogs.values()) {
            placementLog.add(log);
        }
    }

    /**
     * Records a waterfall of the given instance loads for the placement: completed when one
     * filled, else an error with the last load's reason.
     */
    public synchronized void addWaterfall(String placementId, long start, List<InstanceLog> loads) {
        boolean filled = false;
        String reason = null;
        for (int i = 0; i < loads.size(); i++) {
            loads.get(i).setPosition(i);
            filled |= loads.get(i).isFilled();
            reason = loads.get(i).getDetail();
        }
        Integer ruleId = ruleIds.get(placementId);
        getPlacementLog(placementId).add(new WaterfallLog(
                filled ? WaterfallLog.EVENT_COMPLETED : WaterfallLog.EVENT_ERROR, start,
                ruleId == null ? 0 : ruleId, ruleNames.get(placementId), loads, filled ? null : reason));
    }

    /**
     * A loaded ad enters the placement's inventory.
     */
    public synchronized void addToInventory(String placementId, BaseInstance instance) {
        List<BaseInstance> list = inventories.get(placementId);
        if (list == null) {
            list = new ArrayList<>();
            inventories.put(placementId, list);
        }
        list.add(instance);
        inventorySizes.put(placementId, Math.max(list.size(), getInventorySize(placementId)));
        getPlacementLog(placementId).add(new InventoryLog(InventoryLog.EVENT_IN, instance.getLoadStart(),
                instance, list.size(), getInventorySize(placementId)));
    }

    /**
     * An ad leaves the placement's inventory (shown or destroyed); nothing when it already left.
     */
    public synchronized void takeFromInventory(String placementId, BaseInstance instance) {
        List<BaseInstance> list = inventories.get(placementId);
        if (list == null || !list.remove(instance)) {
            return;
        }
        getPlacementLog(placementId).add(new InventoryLog(InventoryLog.EVENT_OUT, System.currentTimeMillis(),
                instance, list.size(), getInventorySize(placementId)));
    }
}
