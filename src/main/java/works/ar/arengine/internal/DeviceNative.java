package works.ar.arengine.internal;

/** JNI bridge to the native device planner. */
public final class DeviceNative {

    /** The plan JSON for the summary, the known devices, the request and the track camera (or null). */
    public static native String assemble(String summaryJson, String knownJson, String requestJson, double[] track);

    static {
        System.loadLibrary("arengine");
    }
}
