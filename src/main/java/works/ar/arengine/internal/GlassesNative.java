package works.ar.arengine.internal;

import android.graphics.Bitmap;
import android.view.Surface;

/** JNI bridge to the native glasses loop. */
public final class GlassesNative {

    /** Opens the loop for the project folder; 0 on failure. */
    public static native long a(String projectDir, byte[] pmrem, String envJson, PlayerNative.Host host);

    /** Failure text. */
    public static native String c(long handle);

    /** Hold ended, completed or not. */
    public static native void d(long handle, boolean completed);

    /** Pan. */
    public static native void e(long handle);

    /** Long press. */
    public static native void f(long handle);

    /** HUD JSON. */
    public static native String g(long handle);

    /** Fills the metrics; true while the loop runs. */
    public static native boolean h(long handle, int[] metrics);

    /** Drag turn. */
    public static native void i(long handle, float yaw, float pitch);

    /** HUD element tapped. */
    public static native void x(long handle, String id);

    /** Pinch. */
    public static native void y(long handle, float scale);

    public static native void destroy(long handle);

    public static native void setSurface(long handle, Surface surface);

    public static native void setBrightness(long handle, float value);

    public static native void setEnabled(long handle, boolean enabled);

    public static native void setMode(int mode, long handle);

    public static native void setPose(long handle, boolean sideBySide, double fovDiagonalDeg, double ipdMetres);

    public static native void setLighting(long handle, boolean on, double[] matrix, double seconds);

    public static native void calibrate(long handle);

    public static native void setHudBitmap(long handle, Bitmap bitmap);

    public static native void setCenter(long handle, float x, float y);

    public static native void start(long handle);

    public static native void resume(long handle);

    public static native void pause(long handle);

    public static native void setTrackingData(long handle, float[] gyro, float[] accel, long[] timestamps,
            long arrivalNanos);

    public static native void setGain(long handle, double gain);

    static {
        System.loadLibrary("arengine");
    }
}
