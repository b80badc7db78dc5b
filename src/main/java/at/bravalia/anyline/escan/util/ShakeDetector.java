/*
 * All state is mShakeCount and mLastShakeTime, and only onSensorChanged changes them. The stop
 * check runs only when a sensor event arrives, so onShakeStopped comes with the first quiet
 * reading at least SHAKE_STOP_MS after the last strong one, not from a timer.
 */
package at.bravalia.anyline.escan.util;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Listens to the accelerometer and tells whether the device is being moved. Every reading whose
 * total force passes SHAKE_THRESHOLD_GRAVITY reports onShake with a running count; once no such
 * reading has come for SHAKE_STOP_MS, onShakeStopped is reported once and the count starts anew.
 */
public class ShakeDetector implements SensorEventListener {

    /**
     * Force, in multiples of the earth's gravity, above which the device counts as moving.
     */
    private static final float SHAKE_THRESHOLD_GRAVITY = 1.2f;
    /**
     * How long the device must stay below the threshold to count as still again.
     */
    private static final long SHAKE_STOP_MS = 500;

    private OnShakeListener mListener;
    private long mLastShakeTime;
    private int mShakeCount;

    public void setOnShakeListener(OnShakeListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // With no listener nothing is tracked, so no count builds up before one is set; events
        // with fewer than three values are skipped.
        if (mListener == null || event.values == null || event.values.length < 3) {
            return;
        }
        float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
        float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
        float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
        // about 1 while the device rests, whatever way it is held
        double gForce = Math.sqrt(gX * gX + gY * gY + gZ * gZ);
        // elapsedRealtime keeps running in deep sleep and does not move when the wall clock is
        // set, so the gap measures real time.
        long now = SystemClock.elapsedRealtime();

        // E.g. a phone lying flat reads about (0, 0, 9.81) m/s², giving gForce ≈ 1.0, below the
        // 1.2 threshold.
        if (gForce > SHAKE_THRESHOLD_GRAVITY) {
            mLastShakeTime = now;
            mShakeCount++;
            mListener.onShake(mShakeCount);
        } else if (mShakeCount > 0 && now - mLastShakeTime >= SHAKE_STOP_MS) {
            mShakeCount = 0;
            mListener.onShakeStopped();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface OnShakeListener {
        void onShake(int count);

        void onShakeStopped();
    }
}
