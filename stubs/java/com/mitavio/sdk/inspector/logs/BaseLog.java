package com.mitavio.sdk.inspector.logs;

/**
 * Stand-in for the Mitavio ad SDK: one Ad Inspector log entry. The log tag names its kind
 * (1 init, 2 inventory, 3 settings, 4 waterfall, 5 instance), the event tag what happened; start
 * is when the event began and the record time, taken at creation, when it ended.
 */
public abstract class BaseLog {
    private final int logTag;
    private final int eventTag;
    private final long start;
    private final long recordTime;
    private final String detail;
    private boolean expand;

    protected BaseLog(int logTag, int eventTag, long start, String detail) {
        this.logTag = logTag;
        this.eventTag = eventTag;
        this.start = start;
        this.recordTime = System.currentTimeMillis();
        this.detail = detail;
    }

    public int getLogTag() {
        return logTag;
    }

    public int getEventTag() {
        return eventTag;
    }

    public long getStart() {
        return start;
    }

    public long getRecordTime() {
        return recordTime;
    }

    public String getDetail() {
        return detail;
    }

    /**
     * Whether the inspector shows this entry expanded; kept on the log so a rebound row keeps it.
     */
    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }
}
