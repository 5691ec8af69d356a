package com.mitavio.testsuite.adapter;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.mitavio.testsuite.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The "supported versions" dialogs of the network detail screen, read from the key's config: the
 * SDK versions the installed adapter supports, or the adapter versions that support the installed
 * SDK.
 */
public class VersionDialogs {

    /**
     * Any titleRes other than adts_sdk_version_text gives the adapter-version list.
     */
    public static void show(FragmentActivity activity, int titleRes, MediationDetail detail) {
        List<String> versions = new ArrayList<>();
        TestSuiteConfig config = TestSuiteNavigator.config;
        // Without a loaded config the dialog still opens, with an empty message.
        if (config != null && config.networks != null) {
            for (TestSuiteConfig.AdNetworkConfig network : config.networks) {
                if (network.id != detail.networkId || network.items == null) {
                    continue;
                }
                // Each item pairs one adapter version (key) with the SDK versions it supports.
                for (TestSuiteConfig.AdNetworkConfig.AdPlacementVersion item : network.items) {
                    if (titleRes == R.string.adts_sdk_version_text) {
                        // TextUtils.equals treats two nulls as equal, so a null adapter version
                        // matches a null key.
                        if (TextUtils.equals(item.key, detail.adapterVersion) && item.values != null) {
                            versions.addAll(item.values);
                        }
                    } else if (item.values != null && item.values.contains(detail.sdkVersion)) {
                        versions.add(item.key);
                    }
                }
            }
        }
        DialogFactory.Builder builder = new DialogFactory.Builder(activity, DialogFactory.style);
        builder.title = activity.getString(titleRes);
        // Versions are joined in item order. Duplicates across items are kept, and no match gives
        // an empty message.
        builder.message = TextUtils.join("\n", versions);
        builder.positiveText = activity.getString(R.string.adts_ok);
        builder.create().show();
    }
}
