/*
 * Collects four status values for one item. A new summary starts with three ERROR checks and
 * testStatus set to UN_TESTING, so countErrors returns 3 until the others change.
 */
package com.mitavio.testsuite.adapter;

public class StatusSummary {
    public AdStatus sdkStatus;
    public AdStatus adapterStatus;
    public AdStatus configStatus;
    public AdStatus testStatus;

    public StatusSummary() {
        this.sdkStatus = AdStatus.ERROR;
        this.adapterStatus = AdStatus.ERROR;
        this.configStatus = AdStatus.ERROR;
        this.testStatus = AdStatus.UN_TESTING;
    }

    /**
     * Ranges from 0 to 3; testStatus is never counted.
     */
    public int countErrors() {
        int count = 0;
        // Setting sdkStatus to any non-ERROR value drops a fresh summary's count from 3 to 2.
        if (sdkStatus == AdStatus.ERROR) {
            count++;
        }
        if (adapterStatus == AdStatus.ERROR) {
            count++;
        }
        if (configStatus == AdStatus.ERROR) {
            count++;
        }
        return count;
    }
}
