/*
 * Wraps a native inertial sensor source behind a long handle. The constructor creates it from the
 * package name, setSession and readSensorInfo work through it, and close stops and destroys it and
 * zeroes the handle. The static startSensors and stopSensors take a raw handle and do not check it
 * for zero.
 */
package works.ar.arengine.internal;

import android.content.Context;

import app.camera.ImuSensorInfo;

import java.util.List;

import regex.SplitKt;

/**
 * The inertial side of the engine, backed by a native sensor source.
 */
public final class ImuSource implements AutoCloseable {

    static {
        System.loadLibrary("arengine");
    }

    /**
     * Zero once closed; close and setSession check it, but readSensorInfo passes it as is.
     */
    public long nativeHandle;

    public ImuSource(Context context) {
        super();

        String packageName = context.getPackageName();

        nativeHandle = nativeCreate(packageName);
    }

    public static final boolean startSensors(long handle) {
      return nativeStart(handle);
    }

    /** Stops and destroys the native source; later calls do nothing. */
    @Override
    public final void close() {
        // The source is stopped before it is destroyed, and zeroing the handle makes a second
        // close do nothing.
        if (nativeHandle != 0L) {
            nativeStop(nativeHandle);
            nativeDestroy(nativeHandle);
            nativeHandle = 0L;
        }
    }

    public final void setSession(long session) {
        if (nativeHandle != 0L) {
            nativeSetSession(nativeHandle, session);
        }
    }

    public static final void stopSensors(long handle) {
      nativeStop(handle);
    }

    /** Reads the '|'-separated sensor description of the native source; defaults when it is incomplete. */
    public final ImuSensorInfo readSensorInfo() {
        long ts;
        List<String> parts;

        ts = nativeHandle;
        // Fields by position: 0 and 1 are flags, 2 to 4 are integers, 5 is a float, and 6 and 7
        // are strings.
        parts = SplitKt.split(nativeSensorInfo(ts, 0), new char[] { '|' }, 2);

        // With fewer than eight fields, every value falls back to false, zero or an empty string.
        if (parts.size() < 8) {
            return new ImuSensorInfo(false, false, 0, 0, 0, 0.0F, "", "");
        }

        // Only the exact text "1" counts as true.
        boolean available = "1".equals(parts.get(0));
        boolean uncalibrated = "1".equals(parts.get(1));

        String field = parts.get(2);
        Integer parsed = kotlin.text.StringsKt.toIntOrNull(field, 10);
        // An integer field that is not base-10 text, such as "abc", becomes 0 instead of failing.
        int type = parsed != null ? parsed.intValue() : 0;

        field = parts.get(3);
        parsed = kotlin.text.StringsKt.toIntOrNull(field, 10);
        int minDelay = parsed != null ? parsed.intValue() : 0;

        field = parts.get(4);
        parsed = kotlin.text.StringsKt.toIntOrNull(field, 10);
        int maxQueue = parsed != null ? parsed.intValue() : 0;

        field = parts.get(5);

        Float parsedFloat;
        // Unparsable float text becomes 0.0.
        try {
            parsedFloat = kotlin.text.StringsKt.toFloatOrNull(field);
        } catch (NumberFormatException e) {
            parsedFloat = null;
        }

        float parsedValue;
        if (parsedFloat != null) {
            parsedValue = parsedFloat.floatValue();
        } else {
            parsedValue = 0.0F;
        }

        float value = parsedValue;
        String vendor = parts.get(7);

        return new ImuSensorInfo(
                available,
                uncalibrated,
                type,
                minDelay,
                maxQueue,
                value,
                parts.get(6),
                vendor
        );
    }

    private static final native long nativeCreate(String pkg);
    private static final native boolean nativeStart(long h);
    private static final native void nativeStop(long h);
    private static final native void nativeSetSession(long h, long session);
    private static final native void nativeDestroy(long h);
    private static final native String nativeSensorInfo(long h, int source);

}
