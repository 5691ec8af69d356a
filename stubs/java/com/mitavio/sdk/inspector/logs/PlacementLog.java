package com.mitavio.sdk.inspector.logs;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Mitavio ad SDK: the Ad Inspector logs of one placement, latest first.
 */
public class PlacementLog {
    // Copy-on-write, so the inspector can walk the list while the SDK adds to it.
    private final List<BaseLog> logList = new CopyOnWriteArrayList<>();

    public List<BaseLog> getLogList() {
        return logList;
    }

    public void add(BaseLog log) {
        logList.add(0, log);
    }
}
