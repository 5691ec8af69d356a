package com.mitavio.sdk.inspector.logs;

import com.mitavio.sdk.utils.model.BaseInstance;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Mitavio ad SDK: the log of one waterfall run for a placement, under its
 * mediation rule: completed (with the instance loads, in order) or error (with the reason).
 */
public class WaterfallLog extends BaseLog {
    public static final int EVENT_COMPLETED = 4001;
    public static final int EVENT_ERROR = 4002;

    private final int mediationRuleId;
    private final String mediationRuleName;
    private final List<InstanceLog> instanceLogs;

    public WaterfallLog(int eventTag, long start, int mediationRuleId, String mediationRuleName,
                        List<InstanceLog> instanceLogs, String detail) {
        super(4, eventTag, start, detail);
        this.mediationRuleId = mediationRuleId;
        this.mediationRuleName = mediationRuleName;
        this.instanceLogs = instanceLogs;
    }

    public int getMediationRuleId() {
        return mediationRuleId;
    }

    public String getMediationRuleName() {
        return mediationRuleName;
    }

    public List<InstanceLog> getInstanceLogs() {
        return instanceLogs;
    }

    /**
     * The rule's instances never requested: the stand-in requests every instance it runs, so none.
     */
    public List<BaseInstance> getUnloadInstance() {
        return Collections.emptyList();
    }
}
