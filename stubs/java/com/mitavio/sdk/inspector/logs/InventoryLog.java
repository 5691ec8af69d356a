package com.mitavio.sdk.inspector.logs;

import com.mitavio.sdk.utils.model.BaseInstance;

/**
 * Stand-in for the Mitavio ad SDK: the log of a loaded ad entering a placement's inventory or
 * leaving it (shown or destroyed), with the inventory's available and total size after the change.
 */
public class InventoryLog extends BaseLog {
    public static final int EVENT_IN = 2001;
    public static final int EVENT_OUT = 2002;

    private final BaseInstance instance;
    private final int availableSize;
    private final int inventorySize;

    public InventoryLog(int eventTag, long start, BaseInstance instance, int availableSize, int inventorySize) {
        super(2, eventTag, start, null);
        this.instance = instance;
        this.availableSize = availableSize;
        this.inventorySize = inventorySize;
    }

    public BaseInstance getInstance() {
        return instance;
    }

    public int getAvailableSize() {
        return availableSize;
    }

    public int getInventorySize() {
        return inventorySize;
    }

    public double getRevenue() {
        return instance == null ? 0 : instance.getRevenue();
    }
}
