package com.mitavio.testsuite.adapter;

/**
 * Per-stage test results; each stage counts as failed until set otherwise.
 */
public class StatusSummary {
    public AdStatus initStatus;
    public AdStatus loadStatus;
    public AdStatus showStatus;
    public AdStatus defaultStatus;

    public StatusSummary() {
        this.initStatus = AdStatus.ERROR;
        this.loadStatus = AdStatus.ERROR;
        this.showStatus = AdStatus.ERROR;
        this.defaultStatus = AdStatus.UN_TESTING;
    }

    /**
     * Ranges from 0 to 3; defaultStatus is never counted.
     */
    public int countErrors() {
        int count = 0;
        if (initStatus == AdStatus.ERROR) {
            count++;
        }
        if (loadStatus == AdStatus.ERROR) {
            count++;
        }
        if (showStatus == AdStatus.ERROR) {
            count++;
        }
        return count;
    }
}
