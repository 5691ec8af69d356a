package com.mitavio.sdk.utils.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Stand-in for the Mitavio ad SDK: follows the host's activities so the SDK knows the one in
 * front. init() starts tracking; the first activity set registers the lifecycle callbacks.
 */
public class ActLifecycle implements Application.ActivityLifecycleCallbacks {
    private static final ActLifecycle INSTANCE = new ActLifecycle();

    private boolean tracking;
    private boolean registered;
    private WeakReference<Activity> current = new WeakReference<>(null);

    public static ActLifecycle getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        tracking = true;
    }

    public synchronized void setActivity(Activity activity) {
        current = new WeakReference<>(activity);
        // Callbacks need the Application, which only an activity can hand us.
        if (tracking && !registered && activity != null) {
            activity.getApplication().registerActivityLifecycleCallbacks(this);
            registered = true;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public synchronized void onActivityResumed(Activity activity) {
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        if (current.get() == activity) {
            current = new WeakReference<>(null);
        }
    }
}
