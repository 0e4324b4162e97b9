package works.ar.arengine.internal;

import android.graphics.Bitmap;

/** JNI bridge to the native project player. */
public final class PlayerNative {

    /** The Java side that the engine calls back: it keeps the media players it starts for a scene. */
    public interface Host {
        /** Starts playing the project media file at path; returns its id, or -1. */
        int play(String path, boolean loop);

        /** Stops and drops the player with that id. */
        void stop(int id);
    }

    public static native long nativeCreate(String projectDir, byte[] pmrem, String envJson, Host host,
            boolean phone, boolean hands);

    public static native boolean nativeConfigureClearLenses(long handle, String knownJson, String profile,
            double[] values);

    public static native boolean nativeInstall(long handle, long view);

    public static native void nativeUninstall(long handle, long view);

    public static native void nativeDestroy(long handle);

    public static native boolean nativeState(long handle, double[] state);

    public static native String nativeError(long handle);

    public static native String nativeHud(long handle);

    public static native String nativeNotes(long handle);

    public static native String nativeTargetAsset(long handle);

    public static native String nativeTargetPicture(long handle);

    public static native void nativeSetSceneScale(long handle, double scale);

    public static native void nativeTap(long handle, float x, float y);

    public static native void nativeHoldAt(long handle, float x, float y);

    public static native void nativeHoldEnd(long handle, float x, float y);

    public static native void nativeHoldCancel(long handle);

    public static native void nativeRestart(long handle);

    public static native void nativeReplace(long handle);

    public static native void nativeSelect(long handle);

    public static native void nativeSelectScene(long handle);

    public static native void nativeTapHud(long handle, String id);

    public static native void nativeSetHudBitmap(long handle, Bitmap bitmap);

    public static native void nativeSetLineUp(long handle, boolean on);

    public static native int nativePanelHits(long handle, float[] cursor);

    public static native void nativeSetTrackIntrinsics(long handle, double fx, double fy, double cx, double cy,
            int width, int height);

    static {
        System.loadLibrary("arengine");
    }
}
