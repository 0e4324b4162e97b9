/*
 * Sets up a simulated Android device for Robolectric tests: the camera system feature, motion
 * sensors, the GL ES version, and a back camera whose camera2 characteristics list YUV output
 * sizes with minimum frame durations. device resets and fills those shadows. onCameraThread and
 * deliver run work on a CameraStreamController's camera handler and wait for it through idleUntil,
 * which advances the main looper. SessionSupport shadows the camera device so a test can queue the
 * answers to session-configuration queries.
 */
package works.ar.arengine;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.pm.ConfigurationInfo;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationDuration;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.hardware.camera2.params.SessionConfiguration;
import android.os.Looper;
import android.util.Size;
import app.camera.CameraStreamController;
import java.time.Duration;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraDeviceImpl;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.util.ReflectionHelpers;

/** The device the tests give through Robolectric's shadows: parts, a camera, and camera2's answers. */
public final class TestDevice {
    /**
     * Format code given to every output size and frame duration that camera registers; no other
     * format is ever added.
     */
    public static final int YUV = 35;

    /** A camera facing the given way (YUV sizes as "WxH@fps"), with a calibrated lens when intrinsics is set. */
    public static CameraCharacteristics camera(int facing, boolean intrinsics, String... sizes) {
        CameraCharacteristics cc = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics s = shadowOf(cc);
        StreamConfigurationMapBuilder b = StreamConfigurationMapBuilder.newBuilder();
        StreamConfigurationDuration[] d = new StreamConfigurationDuration[sizes.length];
        for (int i = 0; i < sizes.length; i++) {
            // Splits "WxH@fps" on either separator, so "1920x1440@60" gives p = {"1920", "1440",
            // "60"}. A string missing any of the three parts throws.
            String[] p = sizes[i].split("[x@]");
            int w = Integer.parseInt(p[0]), h = Integer.parseInt(p[1]);
            b.addOutputSize(YUV, new Size(w, h));
            // Minimum frame duration in nanoseconds is one second divided by the rate, with
            // integer division: 60 fps gives 16,666,666 ns and 30 fps gives 33,333,333 ns.
            d[i] = new StreamConfigurationDuration(YUV, w, h, 1_000_000_000L / Integer.parseInt(p[2]));
        }
        StreamConfigurationMap map = b.build();
        // The builder is given sizes only, so the durations are written straight into the built
        // map's field by reflection.
        ReflectionHelpers.setField(map, "mMinFrameDurations", d);
        s.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, map);
        s.set(CameraCharacteristics.LENS_FACING, facing);
        s.set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES, new int[] {0});
        s.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        s.set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 4000, 3000));
        if (intrinsics) {
            // Intrinsics in camera2's order fx, fy, cx, cy, skew. These are 3000-pixel focal
            // lengths, the principal point at the centre of the 4000x3000 active array, and zero
            // skew.
            s.set(CameraCharacteristics.LENS_INTRINSIC_CALIBRATION, new float[] {3000f, 3000f, 2000f, 1500f, 0f});
        }
        return cc;
    }

    public static final String[] PHONE_SIZES = {"1920x1440@60", "1920x1080@30", "1280x960@60"};

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Gives the device each part that isSupported asks for, leaving out those named in lacking. */
    public static void device(String lacking) throws Exception {
        Application app = app();
        // Each part is switched off by a word found as a substring of lacking. For example, "gyro
        // camera" drops both the gyroscope and the camera.
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.camera.any", !lacking.contains("feature"));
        SensorManager sm = app.getSystemService(SensorManager.class);
        // The sensors and camera "0" left by an earlier call are removed first, so repeated calls
        // do not pile up duplicates.
        for (Sensor old : sm.getSensorList(Sensor.TYPE_ALL)) shadowOf(sm).removeSensor(old);
        CameraManager cm = app.getSystemService(CameraManager.class);
        if (cm.getCameraIdList().length > 0) shadowOf(cm).removeCamera("0");
        if (!lacking.contains("gyro")) {
            Sensor gyro = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
            // The minimum delay is in microseconds: 2500 µs allows up to 400 samples a second.
            shadowOf(gyro).setMinDelay(2500);
            shadowOf(sm).addSensor(gyro);
        }
        if (!lacking.contains("accel")) {
            shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        }
        ConfigurationInfo gl = new ConfigurationInfo();
        // reqGlEsVersion packs the major version in the upper 16 bits and the minor version in the
        // lower 16 bits, so naming "gles" reports a lower version than the default.
        gl.reqGlEsVersion = lacking.contains("gles") ? 0x20000 : 0x30002;
        shadowOf(app.getSystemService(ActivityManager.class)).setDeviceConfigurationInfo(gl);
        if (!lacking.contains("camera")) {
            shadowOf(cm).addCamera("0",
                    camera(CameraCharacteristics.LENS_FACING_BACK, !lacking.contains("intrinsics"), PHONE_SIZES));
        }
    }

    /**
     * Polls done for up to 10 seconds of wall-clock time and fails with "timed out" after that.
     * Each round advances the paused main looper by 20 ms and also sleeps for real, so both posted
     * main-thread work and background threads make progress.
     */
    public static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    public static void onCameraThread(CameraStreamController c, Runnable r) throws Exception {
        // A one-element array lets the lambda, run on the camera handler's thread, set a flag that
        // the waiting thread reads.
        boolean[] done = {false};
        c.cameraHandler.post(() -> { r.run(); done[0] = true; });
        idleUntil(() -> done[0]);
    }

    /** Frames at the given rate for one second on each of the rung's streams, then the delivery check. */
    public static void deliver(CameraStreamController c, int fps) throws Exception {
        onCameraThread(c, () -> {
            for (Object stream : (java.util.List<?>) c.frameTimestamps) {
                // Appends fps + 1 timestamps to each stream, from 0 to exactly one second in
                // nanoseconds. At 30 fps that is 0, 33,333,333, ... 1,000,000,000: 31 stamps
                // spanning 30 intervals.
                for (int i = 0; i <= fps; i++) ((java.util.List<Long>) stream).add(1_000_000_000L * i / fps);
            }
            c.evaluateDelivery(c.generation);
        });
    }

    /** camera2's session-support query, which Robolectric leaves unanswered: answers in turn, then true. */
    @Implements(className = "android.hardware.camera2.impl.CameraDeviceImpl", isInAndroidSdk = false)
    public static class SessionSupport extends ShadowCameraDeviceImpl {
        /**
         * Answers are consumed one per query, in order. The queue is static, so it must be filled
         * before the query and is shared by every instance of the shadow.
         */
        public static final java.util.ArrayDeque<Boolean> answers = new java.util.ArrayDeque<>();

        @Implementation
        protected boolean isSessionConfigurationSupported(SessionConfiguration config) {
            // An empty queue polls null, and null counts as supported.
            Boolean a = answers.poll();
            return a == null || a;
        }
    }
}
