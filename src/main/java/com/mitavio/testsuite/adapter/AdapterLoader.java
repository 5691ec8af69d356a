/*
 * Gives one adapter instance per mediation id: resolveAdapter finds the id's mediation detail and
 * passes its class name to createAdapter, which builds the adapter by reflection on first request
 * and caches it in adapterCache.
 */
package com.mitavio.testsuite.adapter;

import android.util.SparseArray;

import com.mitavio.sdk.mediation.CustomAdsAdapter;

import java.lang.reflect.Constructor;

public class AdapterLoader {
    public static SparseArray<CustomAdsAdapter> adapterCache;

    /**
     * Once an id is cached, className is ignored for it.
     */
    public static CustomAdsAdapter createAdapter(int adapterId, String className) throws Throwable {
        if (null == adapterCache) {
            adapterCache = new SparseArray<>();
        }
        CustomAdsAdapter adapter = null;
        if (adapterCache.get(adapterId) != null) {
            adapter = adapterCache.get(adapterId);
        } else {
            // A missing class, or one that is not a CustomAdsAdapter, throws here and nothing is
            // cached for the id.
            Class<? extends CustomAdsAdapter> cls = Class.forName(className).asSubclass(CustomAdsAdapter.class);
            Constructor<?> cons = cls.getDeclaredConstructor();
            cons.setAccessible(true);
            adapter = (CustomAdsAdapter) cons.newInstance();
            adapterCache.put(adapterId, adapter);
        }
        return adapter;
    }

    public static CustomAdsAdapter resolveAdapter(BaseModel base) throws Throwable {
        if (null == base) {
            return null;
        }
        int adapterId = base.mediationId;
        MediationDetail mediationDetail = TestSuiteNavigator.findMediationDetail(adapterId);

        // Both a null model and an id without mediation detail yield null.
        if (null == mediationDetail) {
            return null;
        }

        return createAdapter(adapterId, mediationDetail.className);
    }

}
