package works.ar.arengine.app.xr;

/** What a headset's runtime tells the engine, given to the native stand-in (stubs/native/player.c). */
final class XrHeadsetInput {
    static {
        System.loadLibrary("arengine");
    }

    /** A tap on the panel at a point in HUD pixels. */
    static native void tap(long handle, float x, float y);

    /** The player fails with this code. */
    static native void fail(long handle, int code);

    /** While on, the XR player can't be opened. */
    static native void refuse(boolean on);
}
