/*
 * Declares static native entry points into the arengine library for a GL view. nativeCreate
 * returns a long handle, and every other method here takes that handle as its first argument.
 * Per-frame work is bracketed by nativeBeginFrame and nativeEndFrame, whose int results steer the
 * caller's render loop.
 */
package works.ar.arengine.internal;

import android.view.Surface;

import java.nio.ByteBuffer;

/** JNI bridge to the native GL view. */
public final class GlViewNative {

    public static native long nativeCreate();

    public static native void nativeDestroy(long handle);

    /**
     * The buffer passed here is the frame block. A begin-frame result of 3 reads its timestamp
     * from this block's long at index 0.
     */
    public static native void nativeSetFrameBlock(long handle, ByteBuffer block);

    public static native void nativeSetSession(long handle, long session);

    public static native void nativeSetHandOcclusion(long handle, boolean enabled);

    public static native void nativeClearFrames(long handle);

    public static native double nativeHandSizeBound(long handle, int eye);

    public static native void nativeSetCamera(long handle, int orientation, boolean front, int width, int height,
            double fx, double fy, double cx, double cy);

    public static native void nativeSetEnvironment(long handle, byte[] pmrem, String shJson);

    public static native boolean nativeAttach(long handle, Surface surface);

    public static native void nativeDetach(long handle);

    public static native void nativeResize(long handle, int width, int height, int rotation);

    /** 0 ends the frame; 3 asks for the world at the timestamp in the frame block's long 0. */
    public static native int nativeBeginFrame(long handle, long frameTimeNanos);

    /** 0 goes on, 1 stops the loop, 2 rebuilds EGL. */
    public static native int nativeEndFrame(long handle, float a, float b);

    public static native long nativePushTestPattern(long handle, int width, int height, long timestampNanos);

    public static native void nativeFrameProcessed(long handle, long timestampNanos);

    public static native void nativeSetPacing(long handle, boolean pacing);

    public static native boolean nativeScreenMatrix(long handle, float[] matrix);

    public static native void nativeTruthClose(long handle);

    static {
        // Runs when the class is first initialized, so the library is loaded before any native
        // method here can be called. If the library cannot be found, that initialization fails
        // with UnsatisfiedLinkError.
        System.loadLibrary("arengine");
    }
}
