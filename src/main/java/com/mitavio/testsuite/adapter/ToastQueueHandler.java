/*
 * Shows queued messages one at a time in a single Toast on the main looper. Message 1 shows the
 * head of the queue and schedules message 2 for 3100 ms later. Message 2 drops the head and sends
 * 1 again while messages remain. busy goes back to false when the queue drains or message 3
 * arrives. The toast field must be set before message 1 is sent.
 */
package com.mitavio.testsuite.adapter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import androidx.annotation.NonNull;

import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

public class ToastQueueHandler extends Handler implements StatusMarker {

    public volatile boolean busy;
    public Toast toast;
    /**
     * Capacity is 10, from createQueue.
     */
    public final Queue<CharSequence> messageQueue = createQueue();


    public ToastQueueHandler() {
        super(Looper.getMainLooper());
    }

    // 1 shows the head of the queue, 2 moves on to the next message, 3 clears the queue and cancels the toast
    @Override
    public void handleMessage(@NonNull Message msg) {
        switch (msg.what) {
            case 1:
                // The head is only read here, not removed; it stays in the queue until message 2
                // polls it 3100 ms later.
                CharSequence message = messageQueue.peek();
                if (message != null) {
                    toast.setText(message);
                    toast.show();
                } else {
                    // With an empty queue, nothing is shown and the break reaches the line that
                    // clears busy.
                    break;
                }
                sendEmptyMessageDelayed(2, 3100);
                return;
            case 2:
                messageQueue.poll();
                if (!messageQueue.isEmpty()) {
                    sendEmptyMessage(1);
                    return;
                }
                break;
            // This case falls through to the default return. busy is already cleared here, and
            // messages 1 or 2 that are still pending are not removed.
            case 3:
                busy = false;
                messageQueue.clear();
                toast.cancel();
            default:
                return;
        }
        busy = false;
    }

    /**
     * Subclasses can override this factory to use a different queue type or size.
     */
    public Queue<CharSequence> createQueue() {
        return new ArrayBlockingQueue<>(10);
    }
}
