/*
 * Per-network record that carries an ad network's configuration, its install checks and its test
 * state. checkManifest and checkAdapterClass each run their check at most once, guarded by
 * manifestChecked and adapterChecked. They look up classes through DataStore's class loader and
 * compare the required lists against what DataStore collected from the manifest. Each problem adds
 * an ErrorInfo to sdkErrors, manifestErrors or adapterErrors. setTested derives state.testStatus
 * from the shared TestSuiteNavigator.networkInfoLoader. compareTo orders records by
 * state.countErrors(), and matches filters them by displayName.
 */
package com.mitavio.testsuite.adapter;

import android.content.pm.ActivityInfo;
import android.content.pm.ProviderInfo;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class MediationDetail implements CharSequenceFilter, ValueProvider, Comparable {
    public String displayName;
    public String sdkName;
    /**
     * Defaults to -1 until assigned; setTested uses it as the key into the loader's failedUnits
     * map.
     */
    public int networkId = -1;
    public String docUrl;
    public String remark;
    // Versions read from the installed SDK and adapter; empty when unknown
    public String sdkVersion;
    public String adapterVersion;
    // The network's own app key from the config, handed to its adapter
    public String appKey;
    /**
     * Change this through setTested, because that method also updates state.testStatus.
     */
    public boolean tested = false;
    public boolean reported = false;

    public List<SuiteBase> suites;
    public Map<String, List<String>> tagMap;
    public List<AdUnit> adUnits;

    //install status
    public final List<ErrorInfo> sdkErrors = new ArrayList<>();
    public final List<ErrorInfo> adapterErrors = new ArrayList<>();
    public final List<ErrorInfo> manifestErrors = new ArrayList<>();
    /**
     * Outcomes of the class lookups; they are only meaningful once the matching checked flag is
     * true.
     */
    public boolean sdkFound;
    public boolean adapterFound;
    public boolean manifestChecked;
    public boolean adapterChecked;
    public boolean manifestValid;
    public String sdkClassName;
    public String adapterClassName;
    /**
     * Used by checkAdapterClass as the class to look up when adapterClassName is null or empty.
     */
    public String className;

    /**
     * A null list skips that category entirely, while an empty list checks nothing and reports
     * nothing.
     */
    public List<String> requiredActivities;
    public List<String> requiredPermissions;
    public List<String> requiredReceivers;
    public List<String> requiredProviders;
    public List<String> requiredMetadata;

    /**
     * TreeSet keeps ascending numeric order, so buildAdTypesText lists types sorted, and
     * duplicates collapse.
     */
    public final Set<Integer> unusedTypes = new TreeSet<>();
    public final Set<Integer> supportedTypes = new TreeSet<>();
    public final StatusSummary state = new StatusSummary();

    public void checkManifest() {
        if (!manifestChecked) {
            try {
                // initialize=false loads the class without running its static initializer. Any
                // Throwable from the lookup is treated as "not present".
                sdkFound = null != Class.forName(sdkClassName, false, DataStore.class.getClassLoader());
            } catch (Throwable e) {
                sdkFound = false;
            }
            if (sdkFound) {
                SdkLog.debug(StringBuilderFactory.startBuilder("Detected SDK class ").append(sdkClassName).toString());
            } else {
                sdkErrors.add(new ErrorInfo(1000,
                        "Ad network SDK is missing."));
                SdkLog.debug("Failed to detect SDK class " + sdkClassName);
            }

            // Starts true; any missing activity, permission, receiver, provider or metadata key
            // clears it.
            boolean valid = true;

            if (requiredActivities != null) {
                for (String string : requiredActivities) {
                    boolean registered = false;
                    // Exact, case-sensitive name comparison against every activity DataStore
                    // collected.
                    for (ActivityInfo activityInfo : DataStore.activities) {
                        if (activityInfo.name.equals(string)) {
                            registered = true;
                            break;
                        }
                    }
                    if (registered) {
                        SdkLog.debug("Required activity '" + string + "' registered.");
                    } else {
                        SdkLog.debug("Required activity '" + string + "' NOT registered.");
                        valid = false;

                        manifestErrors.add(new ErrorInfo(1006,
                                StringConcat.concat(string, " undeclared in manifest file.")));
                    }
                }
            }

            if (requiredPermissions != null) {
                for (String string : requiredPermissions) {

                    if (DataStore.permissions.contains(string)) {
                        SdkLog.debug("Required permission '" + string + "' requested.");
                    } else {
                        SdkLog.debug("Required permission '" + string + "' NOT requested.");
                        valid = false;

                        manifestErrors.add(new ErrorInfo(1007,
                                StringConcat.concat(string, " not granted in manifest file.")));
                    }
                }
            }

            if (requiredReceivers != null) {
                for (String string : requiredReceivers) {
                    boolean registered = false;
                    for (ActivityInfo receiverInfo : DataStore.receivers) {
                        if (receiverInfo.name.equals(string)) {
                            registered = true;
                            break;
                        }
                    }
                    if (registered) {
                        SdkLog.debug("Required receiver'" + string + "' requested.");
                    } else {
                        SdkLog.debug("Required receiver '" + string + "' NOT requested.");
                        valid = false;

                        // Missing receivers, providers and metadata are reported with code 1007
                        // and the same text that permissions use.
                        manifestErrors.add(new ErrorInfo(1007,
                                StringConcat.concat(string, " not granted in manifest file.")));
                    }
                }
            }


            if (requiredProviders != null) {
                for (String string : requiredProviders) {
                    boolean registered = false;
                    for (ProviderInfo providerInfo : DataStore.providers) {
                        if (providerInfo.name.equals(string)) {
                            registered = true;
                            break;
                        }
                    }
                    if (registered) {
                        SdkLog.debug("Required provider '" + string + "' requested.");
                    } else {
                        SdkLog.debug("Required provider '" + string + "' NOT requested.");
                        valid = false;

                        manifestErrors.add(new ErrorInfo(1007,
                                StringConcat.concat(string, " not granted in manifest file.")));
                    }
                }
            }

            if (requiredMetadata != null) {

                for (String string : requiredMetadata) {

                    // A null DataStore.metaData counts every required key as missing.
                    if (DataStore.metaData != null && DataStore.metaData.containsKey(string)) {
                        SdkLog.debug("Required metadata '" + string + "' requested.");
                    } else {
                        SdkLog.debug("Required metadata '" + string + "' NOT requested.");
                        valid = false;

                        manifestErrors.add(new ErrorInfo(1007,
                                StringConcat.concat(string, " not granted in manifest file.")));
                    }
                }
            }
            // Both flags are set only after every category has run. Later calls therefore return
            // at once and never add duplicate errors.
            manifestValid = valid;
            manifestChecked = true;
        }
    }

    public boolean checkAdapterClass() {
        if (!adapterChecked) {
            // For example, adapterClassName "" or null makes the check look up className instead.
            final String testClsName = TextUtils.isEmpty(adapterClassName) ? className : adapterClassName;
            try {
                adapterFound = null != Class.forName(testClsName, false, DataStore.class.getClassLoader());
            } catch (Throwable e) {
                adapterFound = false;
            }
            if (!adapterFound) {
                // Passes code 1002 and adapterErrors as the list to record into; only reached on
                // the first call, because of adapterChecked.
                ErrorReporter.addError(1002, "Ad network adapter is missing.", adapterErrors);
            }

            adapterChecked = true;
        }

        // Later calls return the result cached by the first check.
        return adapterFound;
    }

    @Override
    public boolean matches(CharSequence key) {
        // Case-insensitive substring test. An empty key matches every record whose displayName is
        // non-null, and a null displayName never matches.
        String keys = key.toString().toLowerCase();
        return null != displayName && displayName.toLowerCase(Locale.ENGLISH).contains(keys);
    }

    /**
     * Only the SDK, config and adapter statuses count; testStatus never makes this true.
     */
    public boolean hasError() {
        return state.sdkStatus == AdStatus.ERROR
                || state.configStatus == AdStatus.ERROR
                || state.adapterStatus == AdStatus.ERROR;
    }

    @Nullable
    public String buildAdTypesText() {
        // Each type is followed by three spaces, so types {1, 3} give format(1) + "   " +
        // format(3) + "   ". An empty set gives "".
        if (null != supportedTypes && !supportedTypes.isEmpty()) {
            final StringBuilder sb = new StringBuilder();
            for (Integer integer : supportedTypes) {
                sb.append(AdTypeFormatter.format(integer));
                sb.append("   ");
            }
            return sb.toString();
        }
        return "";
    }

    public void setTested(boolean tested) {
        this.tested = tested;
        StatusSummary summary = state;
        if (this.tested) {
            NetworkInfoLoader store = TestSuiteNavigator.networkInfoLoader;
            // Stays 0 when failedUnits is null or has no entry for networkId, which yields OK.
            int failures = 0;
            Map<?, ?> results;
            Map<?, ?> networkResults;
            if ((results = store.failedUnits) != null
                    && (networkResults = (Map<?, ?>) results.get(networkId)) != null) {
                failures = networkResults.size();
            }
            if (failures > 0) {
                summary.testStatus = AdStatus.TEST_FAILED;
            } else {
                summary.testStatus = AdStatus.OK;
            }
        } else {
            // Clearing tested resets testStatus to UN_TESTING whatever the earlier result was.
            summary.testStatus = AdStatus.UN_TESTING;
        }
    }

    @Override
    public int compareTo(@NonNull Object obj) {
        // The argument must be a MediationDetail, or the cast throws ClassCastException.
        StatusSummary other = ((MediationDetail) obj).state;
        // Other minus this sorts by error count in descending order: a record with 3 errors comes
        // before one with 1, and equal counts compare as 0.
        return null == other ? 0 : other.countErrors() - state.countErrors();
    }

    @Override
    public int getValue() {
        // Constant for every instance.
        return 2;
    }

}
