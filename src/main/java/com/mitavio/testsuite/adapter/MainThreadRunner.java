/*
 * Runs a Runnable on the main thread, directly when already there, or otherwise by posting it; a
 * null Runnable is ignored. WeakMainHandler can also forward Messages to a listener it holds only
 * weakly.
 */
package com.mitavio.testsuite.adapter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class MainThreadRunner {

    public static void runOnMainThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            // This handler has no listener; posted Runnables run through Handler's callback path,
            // not handleMessage.
            WeakMainHandler handler = new WeakMainHandler(null, Looper.getMainLooper());
            handler.postDelayed(runnable, 0);
        }

    }

    public static class WeakMainHandler extends Handler {
        public WeakReference<MessageListener> listener;

        public WeakMainHandler(MessageListener listener, Looper looper) {
            super(looper);
            this.listener = new WeakReference<>(listener);
        }

        @Override
        public void handleMessage(Message msg) {
            if (listener != null) {
                MessageListener ml = listener.get();
                if (ml != null) {
                    ml.onMessage(msg);
                }
            }
        }
    }

    public interface MessageListener {

        void onMessage(Message msg);
    }
}
