package com.mitavio.testsuite.adapter;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

/**
 * Keeps the activity in front for a toast helper, and tells the helper to take the toast down when
 * that activity pauses.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Pause messages use this helper's hashCode as their code, so the helper must handle that
     * value as its take-down signal.
     */
    public final Handler toastHelper;
    public Activity activity;

    public ActivityTracker(Handler toastHelper) {
        this.toastHelper = toastHelper;
    }

    /**
     * Registration happens here, so only activities resumed after create are tracked; until then
     * activity is null.
     */
    public static ActivityTracker create(Handler toastHelper, Application app) {
        ActivityTracker tracker = new ActivityTracker(toastHelper);
        app.registerActivityLifecycleCallbacks(tracker);
        return tracker;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // The activity stays set until it is destroyed, so the helper can still reach its window.
        if (activity == this.activity) {
            toastHelper.sendEmptyMessage(toastHelper.hashCode());
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only destroying the tracked activity clears the field; destroying any other activity
        // leaves it set.
        if (activity == this.activity) {
            this.activity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
