package com.mitavio.testsuite.adinspector.activities;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.mitavio.testsuite.R;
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
        // Counted before the flag is set, and onDestroy only clears the flag at zero. With home
        // and detail open the count is 2; closing detail leaves 1 and the flag stays true.
        openScreens++;
        adInspectorLauncher = true;
        // Registered once on the application context and kept, so once the inspector has been
        // opened a shake anywhere in the app opens it again.
        ShakeListener shake = ShakeListener.InstanceHolder.INSTANCE;
        // A non-null manager means the listener is already registered, so a recreated or second
        // screen never registers it twice.
        if (shake.sensorManager == null) {
            // The application context, so the kept singleton holds no destroyed screen.
            shake.context = getApplicationContext();
            shake.sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            shake.sensorManager.registerListener(shake,
                    shake.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /**
     * Sets the screen's layout with its toolbar as the action bar; the back arrow closes the screen.
     */
    protected void setContentWithToolbar(int layoutResId) {
        setContentView(layoutResId);
        Toolbar toolbar = findViewById(R.id.adts_main_toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.adts_ai_title);
        toolbar.setNavigationIcon(R.drawable.adts_icon_arrow_left);
        // Finishes only this screen; any screen beneath it stays open.
        toolbar.setNavigationOnClickListener(v -> finish());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Decrement first, then compare: the last screen takes the count from 1 to 0 and clears
        // the flag.
        adInspectorLauncher = --openScreens > 0;
    }
}
