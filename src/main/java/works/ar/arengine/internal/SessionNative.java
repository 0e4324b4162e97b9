package works.ar.arengine.internal;

import java.nio.ByteBuffer;

/** JNI bridge to the native tracking session. */
public final class SessionNative {

    /** 0 on failure, with the reason in error[0]. */
    public static native long nativeCreate(double fx, double fy, double cx, double cy, int width, int height,
            int sensorOrientation, boolean front, double imuHz, boolean withHands, boolean exactJoints, int flags,
            int worldAuto, String[] error);

    public static native void nativeStart(long handle);

    public static native void nativeStop(long handle);

    public static native void nativeDestroy(long handle);

    /** Fills the world block that WorldDecoder reads; false when there is no solve at that time. */
    public static native boolean nativeWorldAt(long handle, long timestampNanos, ByteBuffer block);

    /** Null when the recording started, else why not. */
    public static native String nativeStartRecording(long handle, String path, String formatJson, String extrasJson,
            int flags);

    public static native String nativeStopRecording(long handle);

    public static native void nativeRecordTap(long handle, double ndcX, double ndcY);

    public static native void nativePushHands(long handle, long timestampNanos, int hands, float[] data);

    public static native void nativeSetTrackIntrinsics(long handle, double fx, double fy, double cx, double cy,
            int width, int height);

    public static native void nativeSetHandView(long handle, double[] view);

    public static native void nativeOnCameraFrame(long handle,
            ByteBuffer dY, int dYRow, int dYPixel, ByteBuffer dU, int dURow, int dUPixel,
            ByteBuffer dV, int dVRow, int dVPixel, int dWidth, int dHeight,
            ByteBuffer tY, int tYRow, int tYPixel, ByteBuffer tU, int tURow, int tUPixel,
            ByteBuffer tV, int tVRow, int tVPixel, int tWidth, int tHeight,
            long timestampNanos, long exposureNanos, long rollingSkewNanos, long arrivalNanos, int dataSpace);

    /** Writes the world statistics that session.WorldFrame reads; false before any camera frame. */
    public static native boolean nativeUpdate(long handle, ByteBuffer frame, double[] camera, float[] screen);

    public static native void nativeCancelReplay(long handle);

    static {
        System.loadLibrary("arengine");
    }
}
