/*
 * A main-thread handler that removes a toast's view from the current activity's window; any
 * message it receives calls dismiss. ActivityTracker supplies the activity. The showing flag
 * guards the removal, so a second dismiss does nothing.
 */
package com.mitavio.testsuite.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

public final class ToastDismisser extends Handler {
    public final String packageName;
    public final Toast toast;
    public final ActivityTracker activityTracker;
    public boolean showing;

    public ToastDismisser(Toast toast, Application app) {
        super(Looper.getMainLooper());
        this.toast = toast;
        packageName = app.getPackageName();
        activityTracker = ActivityTracker.create(this, app);
    }

    @Override
    public void handleMessage(Message msg) {
        dismiss();
    }

    public void dismiss() {
        // Drops pending messages whose what equals this object's hash code, so a dismiss that was
        // scheduled does not fire again after an explicit one.
        removeMessages(hashCode());
        if (showing) {
            try {
                Activity activity = activityTracker.activity;
                if (activity != null) {
                    WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                    if (wm != null) {
                        // removeViewImmediate throws IllegalArgumentException when the view is not
                        // attached; catching it still lets showing be reset below.
                        wm.removeViewImmediate(toast.getView());
                    }
                }
            } catch (IllegalArgumentException ignored) {
            }
            // Reset even when the activity or the window manager is null, so showing always ends
            // false after this.
            showing = false;
        }
    }
}
