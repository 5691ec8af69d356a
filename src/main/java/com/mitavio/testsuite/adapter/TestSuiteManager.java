package com.mitavio.testsuite.adapter;

import android.app.Application;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Shows the suite's toasts one after another: messages go into the ToastQueueHandler's queue and
 * are shown in one CustomToast on the main thread.
 */
public class TestSuiteManager {
    public static Application application;
    public static StatusMarker handler;

    public static void init(Application app) {
        application = app;
    }

    /**
     * Creates the queue handler and its toast on first use; callers lock on this class.
     */
    public static synchronized void ensureHandler() {
        // init must have set application before the first toast, since the toast and its view are
        // built from it.
        if (handler == null) {
            ToastQueueHandler queueHandler = new ToastQueueHandler();
            CustomToast toast = new CustomToast(application);
            toast.messageView = new TextView(application);
            toast.setView(toast.messageView);
            toast.setDuration(Toast.LENGTH_SHORT);
            queueHandler.toast = toast;
            handler = queueHandler;
        }
    }

    public static synchronized void showToast(int resId) {
        ensureHandler();
        // ensureHandler stores a ToastQueueHandler in handler.
        ToastQueueHandler queueHandler = (ToastQueueHandler) handler;
        queueHandler.messageQueue.offer(application.getString(resId));
        // A running queue shows the new message when its turn comes.
        if (!queueHandler.busy) {
            // busy is set before the message is sent, so a call made before the queue drains only
            // adds to the queue.
            queueHandler.busy = true;
            queueHandler.sendEmptyMessage(1);
        }
    }
}
