/*
 * Builds the test-suite status of each mediation adapter and indexes it by network id. For each
 * non-null adapter, populateAdapters sets three statuses on its state from the adapter class
 * check, SDK presence and the manifest check. It then reads the SDK version through AdSdkRegistry
 * and the adapter version from the adapter class's VERSION_NAME field, both by reflection.
 * adaptersById keeps first-insertion order, and a repeated network id replaces the earlier adapter
 * in place. adapterList, homeItems, header and failedUnits are not filled here.
 */
package com.mitavio.testsuite.adapter;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NetworkInfoLoader {
    public final Map<Integer, MediationDetail> adaptersById = new LinkedHashMap<>();
    public final List<MediationDetail> adapterList = new ArrayList<>();
    public List<ValueProvider> homeItems;
    public InstanceStatus header;
    public Map<Integer, Map<Integer, AdUnit>> failedUnits;

    /**
     * Returns null for an id that populateAdapters never stored.
     */
    public MediationDetail getAdapter(int adapterId) {
        return adaptersById.get(adapterId);
    }

    public NetworkInfoLoader(@NonNull List<MediationDetail> adapters) {
        populateAdapters(adapters);
    }

    public final void populateAdapters(List<MediationDetail> adapters) {
        // A null list leaves the maps empty; null entries in the list are skipped below.
        if (adapters == null) {
            return;
        }

        for (MediationDetail adapter : adapters) {
            if (adapter == null) {
                continue;
            }

            final StatusSummary state = adapter.state;

            if (adapter.checkAdapterClass()) {
                state.adapterStatus = AdStatus.OK;
            } else {
                state.adapterStatus = AdStatus.ERROR;
            }

            // checkManifest runs before sdkFound is read and again before manifestValid is read.
            adapter.checkManifest();
            if (adapter.sdkFound) {
                state.sdkStatus = AdStatus.OK;
            } else {
                state.sdkStatus = AdStatus.ERROR;
            }

            adapter.checkManifest();
            if (adapter.manifestValid) {
                state.configStatus = AdStatus.OK;
            } else {
                state.configStatus = AdStatus.ERROR;
            }

            final int adapterId = adapter.networkId;
            adaptersById.put(adapterId, adapter);

            final String networkName = adapter.displayName;

            String sdkVersion = "";
            try {
                // The version comes from readVersion when the registry entry names no field, or
                // else from that static field of sdkInfo.className; a network with no entry keeps
                // an empty version.
                AdSdkRegistry.SdkInfo sdkInfo = AdSdkRegistry.SDK_INFO.get(adapterId);
                if (sdkInfo != null) {
                    String versionField = sdkInfo.versionField;
                    if (TextUtils.isEmpty(versionField)) {
                        sdkVersion = AdSdkRegistry.readVersion(sdkInfo);
                        SdkLog.debug(networkName + " SDK version: " + sdkVersion);
                    } else {
                        Class<?> c = Class.forName(sdkInfo.className);
                        Field f = c.getDeclaredField(versionField);
                        // For a static field the argument to get is ignored. Any failure,
                        // including a missing class, a missing field or a non-String value, is
                        // caught below and leaves the version empty.
                        sdkVersion = (String) f.get(c);
                        SdkLog.debug(networkName + " SDK version: " + sdkVersion);
                    }
                }

            } catch (Throwable e) {
                sdkVersion = "";
            }
            // For network id 14 only the part after the first underscore is kept, e.g. "abc_1.2.3"
            // becomes "1.2.3".
            if (14 == adapterId) {
                if (sdkVersion.contains("_")) {
                    sdkVersion = sdkVersion.substring(sdkVersion.indexOf("_") + 1);
                }
            }
            adapter.sdkVersion = sdkVersion;
            // An SDK that was found but whose version could not be read is downgraded to WARNING,
            // and its earlier SDK errors are replaced by error 1008.
            if (adapter.state.sdkStatus == AdStatus.OK
                    && TextUtils.isEmpty(sdkVersion)) {
                adapter.sdkErrors.clear();
                ErrorReporter.addError(1008, "Ad network SDK version is unknown, please check it manually.", adapter.sdkErrors);
                adapter.state.sdkStatus = AdStatus.WARNING;
            }
            String adapterVersion = "";
            try {
                String adapterName = adapter.displayName;
                // A non-empty adapterClassName wins over className. The adapter version is its
                // static VERSION_NAME field, or empty on any failure.
                String adapterClassName = TextUtils.isEmpty(adapter.adapterClassName) ? adapter.className : adapter.adapterClassName;
                Class cls = Class.forName(adapterClassName);
                Field fd = cls.getDeclaredField("VERSION_NAME");
                adapterVersion = (String) fd.get(cls);
                SdkLog.debug(adapterName + " Adapter Version: " + adapterVersion);
            } catch (Throwable throwable) {
                adapterVersion = "";
            }
            adapter.adapterVersion = adapterVersion;
        }
    }
}
