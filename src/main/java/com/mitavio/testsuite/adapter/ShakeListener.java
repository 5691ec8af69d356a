/*
 * Opens the ad inspector when the accelerometer reports a strong jolt. Events within 500 ms of the
 * last accepted shake are dropped; otherwise an acceleration above 14 on any axis records the time
 * and launches the inspector with the context field, and any exception is logged rather than
 * thrown.
 */
package com.mitavio.testsuite.adapter;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.util.Log;

import com.mitavio.testsuite.TestSuite;

public class ShakeListener implements SensorEventListener {

    public Context context;
    public SensorManager sensorManager;
    public long lastShakeTime;

    @Override
    public void onSensorChanged(SensorEvent event) {
        // elapsedRealtime is monotonic, so wall clock changes do not shift the window.
        long now = SystemClock.elapsedRealtime();
        // Events within 500 ms of the last shake are ignored; only a shake restarts the window.
        if ((now - lastShakeTime) < 500) {
            return;
        }

        try {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                float[] values = event.values;
                float x = values[0];
                float y = values[1];
                float z = values[2];

                if (Math.abs(x) > 14 || Math.abs(y) > 14 || Math.abs(z) > 14) {
                    lastShakeTime = now;
                    TestSuite.launchAdInspector(context);
                }
            }
        } catch (Throwable e) {
            Log.e("ShakeManager", "SensorManager onSensorChanged exception: " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public static class InstanceHolder {
        /**
         * The holder class is initialized on first access to INSTANCE, creating the single
         * listener lazily.
         */
        public static final ShakeListener INSTANCE = new ShakeListener();
    }
}
