package com.mitavio.sdk.inspector.logs;

/**
 * Stand-in for the Mitavio ad SDK: the log of one SDK init, success or error (with its message as
 * detail).
 */
public class InitLog extends BaseLog {
    public static final int EVENT_SUCCESS = 1001;
    public static final int EVENT_ERROR = 1002;

    public InitLog(int eventTag, long start, String detail) {
        super(1, eventTag, start, detail);
    }
}
