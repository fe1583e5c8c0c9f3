/*
 * Derives a compass heading in degrees from the accelerometer and the magnetometer and pushes it
 * to registered SensorChangeListener instances. init registers one anonymous listener for both
 * sensors. Each event updates the stored gravity or magnetic reading, and once both exist a
 * rotation matrix yields the azimuth. unInit unregisters that listener and clears the listener
 * list.
 */
package com.telbetro.Platform;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.telbetro.UserInterfacev1.application.MyApplication;

import java.util.ArrayList;
import java.util.List;

public final class Sensors {
    private static SensorManager sensorManager;
    private static SensorEventListener sensorEventListener;
    /**
     * Last computed heading in the range [0, 360); it stays 0 until the first successful
     * computation.
     */
    private static float angle;

    private static List<SensorChangeListener> listenerList = new ArrayList<>();

    public static void init() {
        registerSensor();
    }

    public static void unInit() {
        listenerList.clear();
        if (sensorManager != null && sensorEventListener != null) {
            sensorManager.unregisterListener(sensorEventListener);
        }
        // Nulling both fields lets a later init register a new listener from scratch.
        sensorManager = null;
        sensorEventListener = null;
    }

    private Sensors(Context context) {
    }

    public static float getAngle() {
        return angle;
    }

    public static void addListener(SensorChangeListener listener) {
        if (!listenerList.contains(listener)) {
            listenerList.add(listener);
        }
    }

    public static void removeListener(SensorChangeListener listener) {
        listenerList.remove(listener);
    }

    private static void registerSensor() {
        sensorManager = (SensorManager) MyApplication.getInstance().getApplicationContext()
                .getSystemService(MyApplication.getInstance().getApplicationContext().SENSOR_SERVICE);
        // Without a sensor service nothing is registered and getAngle keeps returning its last
        // value.
        if (sensorManager == null) return;
        sensorEventListener = new SensorEventListener() {
            // Per-registration state holding the newest reading from each sensor; each stays null
            // until that sensor reports.
            float[] gravity = null;
            float[] geomagnetic = null;

            public void onSensorChanged(SensorEvent event) {
                // 判断当前是加速度传感器还是地磁传感器
                switch (event.sensor.getType()) {
                    case Sensor.TYPE_ACCELEROMETER:
                        // clone keeps an independent snapshot of the reading rather than a
                        // reference to the event's array.
                        gravity = event.values.clone();
                        break;
                    case Sensor.TYPE_MAGNETIC_FIELD:
                        geomagnetic = event.values.clone();
                        break;
                }
                //根据两个传感器的数据，计算出手机的放置方向
                float[] R = new float[9];
                float[] values = new float[3];
                // No heading is produced until both sensors have reported at least once.
                if (gravity == null || geomagnetic == null)
                    return;
                // Passing null skips the inclination output; when getRotationMatrix returns false,
                // the angle and the listeners are left unchanged.
                if (SensorManager.getRotationMatrix(R, null, gravity,
                        geomagnetic)) {
                    SensorManager.getOrientation(R, values);
                    // values[0] is the azimuth in radians from -π to π, and adding 360 then taking
                    // the remainder maps it into [0, 360). For example, -π/2 gives -90 + 360 =
                    // 270, and 1.0 rad gives about 57.3 + 360 = 417.3, which becomes 57.3.
                    float currentAngle = (float) ((values[0] * 180.0f / Math.PI + 360.0) % 360.0);
                    angle = currentAngle;
                    for (SensorChangeListener listener : listenerList) {
                        listener.onChanged(currentAngle);
                    }
                }
            }

            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
        Sensor magneticFieldSensor = sensorManager
                .getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        Sensor accelerometerSensor = sensorManager
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Both sensors feed the same listener at the game rate, and the switch above tells their
        // events apart by sensor type.
        sensorManager.registerListener(sensorEventListener, magneticFieldSensor, SensorManager.SENSOR_DELAY_GAME);
        sensorManager.registerListener(sensorEventListener, accelerometerSensor, SensorManager.SENSOR_DELAY_GAME);
    }

    public interface SensorChangeListener {
        public void onChanged(float angle);
    }
}
