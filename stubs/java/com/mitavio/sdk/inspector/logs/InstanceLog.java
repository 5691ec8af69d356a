package com.mitavio.sdk.inspector.logs;

import com.mitavio.sdk.utils.model.BaseInstance;

/**
 * Stand-in for the Mitavio ad SDK: the log of one instance's load inside a waterfall: fill or no
 * fill, or for a header-bidding instance payload success or failure (detail holds the reason).
 */
public class InstanceLog extends BaseLog {
    public static final int EVENT_FILL = 5001;
    public static final int EVENT_NO_FILL = 5002;
    public static final int EVENT_PAYLOAD_SUCCESS = 5003;
    public static final int EVENT_PAYLOAD_FAILED = 5004;

    private final BaseInstance ins;
    // Place in the waterfall as the inspector numbers it.
    private int position;

    public InstanceLog(int eventTag, long start, BaseInstance ins, String detail) {
        super(5, eventTag, start, detail);
        this.ins = ins;
    }

    public boolean isFilled() {
        return getEventTag() == EVENT_FILL || getEventTag() == EVENT_PAYLOAD_SUCCESS;
    }

    public BaseInstance getIns() {
        return ins;
    }

    public double getRevenue() {
        return ins == null ? 0 : ins.getRevenue();
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
