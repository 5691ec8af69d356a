package com.mitavio.testsuite.adinspector.activities;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.mitavio.testsuite.adapter.ShakeListener;

/**
 * Base of the ad inspector screens; marks the inspector as open from the first screen's creation
 * to the last one's destruction, and starts the shake listener that reopens it.
 */
public class TsAiBaseActivity extends AppCompatActivity {
    /**
     * True while an inspector screen exists, so TestSuite.launchAdInspector does not stack a second
     * home screen.
     */
    public static boolean adInspectorLauncher;
    // Home and detail screens both count, so closing the detail screen keeps the flag set.
    private static int openScreens;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openScreens++;
        adInspectorLauncher = true;
        // Registered once on the application context and kept, so once the inspector has been
        // opened a shake anywhere in the app opens it again.
        ShakeListener shake = ShakeListener.InstanceHolder.INSTANCE;
        if (shake.sensorManager == null) {
            shake.context = getApplicationContext();
            shake.sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            shake.sensorManager.registerListener(shake,
                    shake.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adInspectorLauncher = --openScreens > 0;
    }
}
