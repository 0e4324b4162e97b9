package app.glasses;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import app.xr.bridge.NativeHandle;
import works.ar.arengine.app.player.PlayerActivity;

/**
 * Streams the phone's gyroscope and accelerometer into the native loop from
 * a dedicated sensor thread.
 */
public final class PhoneImuSource implements MotionSource {

    /** No sample for this long marks the feed silent. */
    private static final long FRESH_SAMPLE_MS = 2000L;

    /** Identity 3x3 matrix handed to the loop when streaming starts. */
    public static final double[] IDENTITY_MATRIX =
            {1, 0, 0, 0, 1, 0, 0, 0, 1};

    public final SensorManager sensorManager;
    public volatile boolean running;
    public volatile long startTimeMs;
    /** Elapsed-realtime millis of the last gyroscope sample, or -1 before the first. */
    public volatile long lastSampleTime;
    public ImuSensorListener listener;
    public HandlerThread thread;

    public PhoneImuSource(@NonNull PlayerActivity activity) {
        sensorManager = activity.getApplicationContext().getSystemService(SensorManager.class);
        lastSampleTime = -1L;
    }

    /**
     * Begins streaming gyroscope and accelerometer samples into {@code loop}.
     * Does nothing without a gyroscope or while already running.
     */
    @Override
    public void start(@NonNull NativeHandle loop) {
        if (sensorManager == null) {
            return;
        }
        Sensor gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        if (gyroscope == null) {
            return;
        }
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Checked after the sensor lookups, so a repeated start only repeats those lookups and
        // then returns.
        if (running) {
            return;
        }
        running = true;
        startTimeMs = SystemClock.elapsedRealtime();
        // Reset so that getState measures silence from this start, not from the last sample of an
        // earlier run.
        lastSampleTime = -1L;
        // Sent on every start, before any sample arrives.
        loop.setLighting(IDENTITY_MATRIX, 0.02);

        HandlerThread handlerThread = new HandlerThread("AREnginePhoneImu");
        handlerThread.start();
        thread = handlerThread;
        ImuSensorListener sensorListener = new ImuSensorListener(loop, this);
        // Callbacks run on the sensor thread, not the caller's thread. For this reason
        // lastSampleTime is volatile.
        Handler handler = new Handler(handlerThread.getLooper());
        // 5000 µs asks for about 200 samples per second. The sensor framework treats this rate
        // only as a hint.
        int rateUs = 5000;
        sensorManager.registerListener(sensorListener, gyroscope, rateUs, handler);
        // A missing accelerometer is tolerated, and the feed then carries gyroscope samples only.
        if (accelerometer != null) {
            sensorManager.registerListener(sensorListener, accelerometer, rateUs, handler);
        }
        listener = sensorListener;
    }

    @NonNull
    @Override
    public LinkState getState() {
        if (!running) {
            return LinkState.OFF;
        }
        long last = lastSampleTime;
        long now = SystemClock.elapsedRealtime();
        // With no sample yet, the state is CONNECTING for the first 2000 ms after start and SILENT
        // after that.
        if (last < 0L) {
            return now - startTimeMs >= FRESH_SAMPLE_MS ? LinkState.SILENT : LinkState.CONNECTING;
        }
        // Example: a last sample at 10000 ms and now at 12000 ms gives 2000, which reads as
        // SILENT.
        return now - last >= FRESH_SAMPLE_MS ? LinkState.SILENT : LinkState.STREAMING;
    }

    /** Stops sensor delivery and quits the sensor thread. */
    @Override
    public void stop() {
        // Cleared first, so getState reports OFF while teardown is still running.
        running = false;
        if (listener != null && sensorManager != null) {
            sensorManager.unregisterListener(listener);
        }
        listener = null;
        HandlerThread handlerThread = thread;
        if (handlerThread != null) {
            // quitSafely lets sensor callbacks that are already due finish before the thread
            // exits.
            handlerThread.quitSafely();
        }
        thread = null;
    }
}
