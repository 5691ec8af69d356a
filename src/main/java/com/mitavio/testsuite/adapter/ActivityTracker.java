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
    public final Handler toastHelper;
    public Activity activity;

    public ActivityTracker(Handler toastHelper) {
        this.toastHelper = toastHelper;
    }

    public static ActivityTracker create(Handler toastHelper, Application app) {
        ActivityTracker tracker = new ActivityTracker(toastHelper);
        app.registerActivityLifecycleCallbacks(tracker);
        return tracker;
    }

    @Override
    public void onActivityResumed(Activity a) {
        activity = a;
    }

    @Override
    public void onActivityPaused(Activity a) {
        // The activity stays set until it is destroyed, so the helper can still reach its window.
        if (a == activity) {
            toastHelper.sendEmptyMessage(toastHelper.hashCode());
        }
    }

    @Override
    public void onActivityDestroyed(Activity a) {
        if (a == activity) {
            activity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity a, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity a) {
    }

    @Override
    public void onActivityStopped(Activity a) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity a, Bundle outState) {
    }
}
