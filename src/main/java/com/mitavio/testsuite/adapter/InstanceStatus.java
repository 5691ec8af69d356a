/*
 * Computes one health status for the test suite from a failed-network count and the shared network
 * info loader, ranking errors over warnings and warnings over failed tests.
 */
package com.mitavio.testsuite.adapter;

import android.text.TextUtils;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class InstanceStatus implements ValueProvider {
    public String appPackage;
    public String appName;
    public int failedNetworks;

    public int platformId = 0;

    public int networkCount;

    public int errorCount;

    /**
     * Returns 1 whatever the fields hold.
     */
    @Override
    public int getValue() {
        return 1;
    }

    /**
     * Checks run in order and the first non-zero count wins: failedNetworks gives ERROR, adapters with an
     * empty SDK version give WARNING, and any failedUnits entries give TEST_FAILED. errorCount keeps
     * the count from the last check run.
     */
    public AdStatus checkStatus() {
        errorCount = failedNetworks;
        if (errorCount != 0) {
            return AdStatus.ERROR;
        }
        int unknownVersionCount = 0;
        int failedCount = 0;
        // A null loader skips both this check and the failed-units check, so only failedNetworks
        // can raise the status.
        if (null != TestSuiteNavigator.networkInfoLoader) {
            List<MediationDetail> adapterList = TestSuiteNavigator.networkInfoLoader.adapterList;
            for (MediationDetail detail : adapterList) {
                if (TextUtils.isEmpty(detail.sdkVersion)) {
                    unknownVersionCount++;
                }
            }
        }
        errorCount = unknownVersionCount;

        if (errorCount > 0) {
            return AdStatus.WARNING;
        }
        // Example: failedUnits mapping one key to a two-entry map and another key to null gives
        // failedCount 2 and TEST_FAILED; null inner maps add nothing.
        if (null != TestSuiteNavigator.networkInfoLoader) {
            Map<?, ? extends Map<?, ?>> failedUnits = TestSuiteNavigator.networkInfoLoader.failedUnits;
            if (null != failedUnits) {
                Collection<? extends Map<?, ?>> values = failedUnits.values();
                for (Map<?, ?> item : values) {
                    if (null != item) {
                        failedCount += item.size();
                    }
                }
            }
        }
        errorCount = failedCount;
        return errorCount <= 0 ? AdStatus.OK : AdStatus.TEST_FAILED;
    }
}
