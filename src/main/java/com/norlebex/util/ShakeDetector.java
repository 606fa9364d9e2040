/*
 * Turns accelerometer readings into shake callbacks. The constructor stores the context and
 * registers at game rate, so sampling starts as soon as the object exists. unregister stops it and
 * register can start it again. Each accepted sample is compared with the previous one, and when
 * the rate of change reaches the threshold the listener's onShake runs. A listener should
 * therefore be set before the device is shaken.
 */
package com.norlebex.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeDetector implements SensorEventListener
{
    private static final int SHAKE_THRESHOLD = 3000;

    private static final int SHAKE_INTERVAL = 70;

    private SensorManager sensorManager;

    private Sensor sensor;

    private ShakeDetector.OnShakeListener listener;

    private float lastX;

    private float lastY;

    private float lastZ;

    /**
     * Time of the last processed sample, not of the last detected shake, because it is updated for
     * every sample that passes the 70 ms gate.
     */
    private long lastShakeTime;

    private Context context;

    public void register()
    {
        this.sensorManager = ((SensorManager)this.context.getSystemService(Context.SENSOR_SERVICE));

        this.sensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        this.sensorManager.registerListener(this, this.sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    public void unregister()
    {
        this.sensorManager.unregisterListener(this);
    }

    public void setOnShakeListener(ShakeDetector.OnShakeListener listener)
    {
        this.listener = listener;
    }

    public ShakeDetector(Context context)
    {
        this.context = context;

        register();
    }

    public void onSensorChanged(SensorEvent sensorEvent)
    {
        long currentTime = System.currentTimeMillis();

        // On the first sample lastShakeTime is 0, so the interval is the whole epoch time. The
        // speed measured against the zeroed last values is then near zero, which keeps the first
        // reading from firing.
        long timeInterval = currentTime - this.lastShakeTime;
        // Samples closer than 70 ms are dropped.
        if (timeInterval < SHAKE_INTERVAL) {
            return;
        }
        this.lastShakeTime = currentTime;

        float x = sensorEvent.values[0];
        float y = sensorEvent.values[1];
        float z = sensorEvent.values[2];

        float deltaX = x - this.lastX;
        float deltaY = y - this.lastY;
        float deltaZ = z - this.lastZ;

        this.lastX = x;
        this.lastY = y;
        this.lastZ = z;

        double distance = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ);

        // scaled change of acceleration per millisecond since the last sample
        double speed = distance / timeInterval * 10000.0D;
        // For example, with samples 100 ms apart a change of (3, 0, 4) gives distance 5 and speed
        // 5 / 100 × 10000 = 500, which is no shake, while a change of length 30 gives 3000 and
        // fires.
        if (speed >= SHAKE_THRESHOLD)
            this.listener.onShake();
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {
    }

    public static abstract interface OnShakeListener
    {
        public abstract void onShake();
    }
}
