/*
 * Turns accelerometer readings into a single shake callback. prepare() gets the sensor service
 * from the SDK context. start() registers this listener for one consumer. The first reading over
 * the threshold unregisters and calls onShake. release() drops both the listener and the service,
 * so prepare() is needed again before the next start().
 */
package com.bytedance.sdk.dp.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Tells one listener when the phone is shaken: prepare, start with a threshold, and stop and
 * release when the shake is no longer wanted. A shake is reported once per start.
 */
public class ShakeManager implements SensorEventListener {

    private static final ShakeManager INSTANCE = new ShakeManager();

    private SensorManager sensorManager;
    private ShakeListener listener;
    private int threshold;

    public static ShakeManager getInstance() {
        return INSTANCE;
    }

    /**
     * Needs InnerManager's context to be set. Without it the manager stays null and start() logs
     * that shake is off.
     */
    public void prepare() {
        if (sensorManager == null) {
            Context context = InnerManager.getContext();
            sensorManager = context == null ? null : (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        }
    }

    /**
     * threshold: the acceleration (m/s^2) on one axis that counts as a shake.
     */
    public void start(ShakeListener listener, int threshold) {
        // Unregisters any earlier registration first, so repeated starts never leave two
        // registrations. The new listener replaces the old one.
        stop();
        this.listener = listener;
        this.threshold = threshold;
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor == null) {
            LG.d("ShakeManager", "no accelerometer, shake is off");
            return;
        }
        // SENSOR_DELAY_UI sets the delivery rate. Readings arrive on the thread of the main
        // looper.
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    public void release() {
        stop();
        listener = null;
        sensorManager = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Readings with fewer than three axes, or arriving with no listener, are ignored.
        if (event.values == null || event.values.length < 3 || listener == null) {
            return;
        }
        // Values include gravity, about 9.8 on the axis pointing down, so a threshold below that
        // fires while the phone is at rest. With threshold 15, the reading (2, 16.3, 3) counts as
        // a shake.
        if (Math.abs(event.values[0]) > threshold || Math.abs(event.values[1]) > threshold
                || Math.abs(event.values[2]) > threshold) {
            // The listener is held before stop() unregisters. A shake is then reported once per
            // start, and the callback may call start() again.
            ShakeListener shaken = listener;
            stop();
            shaken.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface ShakeListener {
        void onShake();
    }
}
