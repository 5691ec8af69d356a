package com.mitavio.sdk.inspector.logs;

import java.util.Map;

/**
 * Stand-in for the Mitavio ad SDK: the log of a settings change by the host, custom tags set
 * (with the tags) or user id set (with the id).
 */
public class SettingsLog extends BaseLog {
    public static final int EVENT_TAGS_SET = 3001;
    public static final int EVENT_USER_ID = 3002;

    private final Map<String, Object> tags;
    private final String userId;

    public SettingsLog(int eventTag, Map<String, Object> tags, String userId) {
        super(3, eventTag, System.currentTimeMillis(), null);
        this.tags = tags;
        this.userId = userId;
    }

    public Map<String, Object> getTags() {
        return tags;
    }

    public String getUserId() {
        return userId;
    }
}
