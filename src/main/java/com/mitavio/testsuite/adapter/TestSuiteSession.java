/*
 * Lazily created session holding the app key. clearAll resets the navigator config and loader, the
 * report holder, the adapter cache and all five ModelStore maps.
 */
package com.mitavio.testsuite.adapter;

import android.util.SparseArray;

public class TestSuiteSession {


    public String appKey;

    public static TestSuiteSession instance;

    public static TestSuiteSession getInstance() {
        if(instance==null)
            instance = new TestSuiteSession();
        return instance;
    }
    public void clearAll()
    {
        TestSuiteNavigator.config = null;
        TestSuiteNavigator.networkInfoLoader = null;
        ReportDataUtil.reportHolder = null;
        SparseArray cache = AdapterLoader.adapterCache;
        if (cache != null) {
            cache.clear();
        }
        ModelStore store = ModelStore.SingletonHolder.INSTANCE;
        store.bannerCache.clear();
        store.nativeCache.clear();
        store.splashCache.clear();
        store.interstitialCache.clear();
        store.rewardedVideoCache.clear();
        // Dropping the instance also discards appKey, so the next getInstance call returns a
        // fresh, empty session.
        instance  = null;
    }
}
