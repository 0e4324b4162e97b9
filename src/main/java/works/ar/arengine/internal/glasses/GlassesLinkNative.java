/*
 * Declares the native entry points for two glasses links, one fed HID IMU reports and one driven
 * through an NcmTransport with receive and transmit byte arrays. The class loads the arengine
 * library on first use. The long handles returned by the create methods are passed back to the
 * poll, feed, stats and close calls.
 */
package works.ar.arengine.internal.glasses;

/** JNI bridge to the native glasses links (HID IMU and USB NCM). */
public final class GlassesLinkNative {

    public static native int nativeAirImuInterface(int productId);

    public static native long nativeCreateAir();

    public static native byte[] nativeAirStartCommand();

    public static native void nativeFeedAir(long link, long loop, byte[] buffer, int length, long timestampNanos,
            long[] stats);

    public static native long nativeCreateOne(NcmTransport transport, byte[] rx, byte[] tx, int outAlignment,
            int outDivisor, int outRemainder, int rxSize);

    public static native int nativePollOne(long handle, int waitMs, long[] stats);

    public static native String nativeFailure(long handle);

    public static native void nativeDrainOne(long link, long loop);

    public static native void nativeClose(long handle);

    public static native void nativeStats(long handle, long[] stats);

    public static native byte[] nativeFirstBytes(long handle);

    public static native String nativeSummary(long handle);

    public static native void nativeDestroy(long handle);

    static {
        // Runs once at class initialisation, so the library is loaded before any native method
        // here can be reached.
        System.loadLibrary("arengine");
    }
}
