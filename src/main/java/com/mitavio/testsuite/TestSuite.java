/*
 * Static entry points that open the test-suite screens in a new task and toggle logging. The ad
 * inspector opens only after three checks pass, in order: the OM SDK is initialised, the inspector
 * is enabled, and the launcher flag shared with TsAiBaseActivity is not already set.
 */
package com.mitavio.testsuite;

import android.content.Context;
import android.content.Intent;

import com.mitavio.sdk.OmAds;
import com.mitavio.sdk.inspector.InspectorManager;
import com.mitavio.testsuite.adapter.TestSuiteSession;
import com.mitavio.testsuite.adapter.SdkLog;
import com.mitavio.testsuite.activities.TsHomeActivity;
import com.mitavio.testsuite.adinspector.activities.TsAiBaseActivity;
import com.mitavio.testsuite.adinspector.activities.TsAiHomeActivity;

public class TestSuite {
    private TestSuite() {
    }

    /**
     * Starts the home screen and passes the app key under the "app_id" extra;
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context such as an Application start it.
     */
    public static void launch(Context context, String appKey) {
        Intent i = new Intent(context, TsHomeActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("app_id", appKey);
        context.startActivity(i);
    }

    private static boolean isAdInspectorLauncher() {
        return TsAiBaseActivity.adInspectorLauncher;
    }

    /**
     * A failed SDK or inspector check logs an error and returns; when
     * TsAiBaseActivity.adInspectorLauncher is already true, it returns without logging and without
     * starting another inspector screen.
     */
    public static void launchAdInspector(Context context) {
        if (!OmAds.isInit()) {
            SdkLog.error("Launcher Ad Inspector failed, please init OM SDK first!");
            return;
        }
        if (!InspectorManager.getInstance().isEnable()) {
            SdkLog.error("Launcher Ad Inspector failed, please add you test device first!");
            return;
        }
        if (isAdInspectorLauncher()) {
            return;
        }
        Intent i = new Intent(context, TsAiHomeActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    /**
     * Calls the TestSuiteSession singleton before returning the fixed version string.
     */
    public static String getVersion() {
        TestSuiteSession.getInstance();
        return "2.0.2";
    }

    public static void setLogEnable(boolean logEnable) {
        SdkLog.enabled = logEnable;
    }
}
