package app.glasses;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import app.xr.bridge.NativeHandle;

/**
 * Forwards gyroscope and accelerometer samples to the native loop's
 * tracking entry point, reusing one set of arrays so the sensor callback
 * never allocates. Gyroscope samples also refresh the source's last-sample
 * time.
 */
public final class ImuSensorListener implements SensorEventListener {

    public final NativeHandle loop;
    public final PhoneImuSource source;
    /**
     * These arrays are overwritten on every event, so the loop receives the same array objects on
     * each call.
     */
    public final float[] values = new float[3];
    public final long[] timestamps = new long[1];

    public ImuSensorListener(@NonNull NativeHandle loop, @NonNull PhoneImuSource source) {
        this.loop = loop;
        this.source = source;
    }

    @Override
    public void onAccuracyChanged(@NonNull Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(@NonNull SensorEvent e) {
        // Read as soon as the callback runs, so the loop gets the arrival time as well as the
        // sample's own timestamp.
        long now = SystemClock.elapsedRealtimeNanos();
        values[0] = e.values[0];
        values[1] = e.values[1];
        values[2] = e.values[2];
        timestamps[0] = e.timestamp;
        // Only gyroscope and accelerometer are registered, so the else branch means accelerometer.
        // Only gyroscope samples refresh lastSampleTime, so an accelerometer-only stream still
        // reads as silent.
        if (e.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
            loop.setTrackingData(values, null, timestamps, now);
            source.lastSampleTime = SystemClock.elapsedRealtime();
        } else {
            loop.setTrackingData(null, values, timestamps, now);
        }
    }
}
