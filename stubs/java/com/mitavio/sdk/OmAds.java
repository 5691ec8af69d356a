package com.mitavio.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mitavio.sdk.inspector.InspectorManager;
import com.mitavio.sdk.inspector.logs.InitLog;
import com.mitavio.sdk.inspector.logs.SettingsLog;
import com.mitavio.sdk.utils.DeveloperLog;
import com.mitavio.sdk.utils.error.Error;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Mitavio ad SDK: its static entry point. init keeps the app key and reports
 * success, or an error when the key is empty, on the main thread, writing an InitLog for the Ad
 * Inspector; it also holds the user id and custom tags the host sets (each change writes a
 * SettingsLog).
 */
public class OmAds {
    private static final String SDK_VERSION = "2.1.0";
    // Error code of an init without an app key.
    private static final int ERROR_EMPTY_APP_KEY = 111;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static volatile boolean initialized;
    private static volatile String appKey;
    private static volatile String userId;
    private static final Map<String, Object> customTags = new HashMap<>();

    /**
     * Ad formats the SDK can preload during init; the stand-in preloads nothing, so NONE is all.
     */
    public enum AD_TYPE {
        NONE
    }

    /**
     * Reports on the main thread. A failed init leaves the SDK as it was.
     */
    public static void init(Activity activity, InitConfiguration configuration, InitCallback callback) {
        long start = System.currentTimeMillis();
        DeveloperLog.enabled = configuration.logEnable;
        String key = configuration.appKey;
        MAIN.post(() -> {
            if (TextUtils.isEmpty(key)) {
                Error error = new Error(ERROR_EMPTY_APP_KEY, "Init failed: app key is empty");
                InspectorManager.getInstance().addSdkLog(new InitLog(InitLog.EVENT_ERROR, start, error.getErrorMessage()));
                if (callback != null) {
                    callback.onError(error);
                }
                return;
            }
            appKey = key;
            initialized = true;
            InspectorManager.getInstance().addSdkLog(new InitLog(InitLog.EVENT_SUCCESS, start, null));
            if (callback != null) {
                callback.onSuccess();
            }
        });
    }

    public static boolean isInit() {
        return initialized;
    }

    public static String getSDKVersion() {
        return SDK_VERSION;
    }

    /**
     * The app key of the last successful init, or null before one.
     */
    public static String getAppKey() {
        return appKey;
    }

    public static void setUserId(String id) {
        userId = id;
        InspectorManager.getInstance().addSdkLog(new SettingsLog(SettingsLog.EVENT_USER_ID, null, id));
    }

    public static String getUserId() {
        return userId;
    }

    /**
     * Adds the tags, replacing any with the same name.
     */
    public static void setCustomTags(Map<String, Object> tags) {
        synchronized (customTags) {
            customTags.putAll(tags);
        }
        InspectorManager.getInstance().addSdkLog(new SettingsLog(SettingsLog.EVENT_TAGS_SET, new HashMap<>(tags), userId));
    }

    public static Map<String, Object> getCustomTags() {
        synchronized (customTags) {
            return new HashMap<>(customTags);
        }
    }
}
