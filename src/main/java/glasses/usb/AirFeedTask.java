package glasses.usb;

import works.ar.arengine.internal.glasses.GlassesLinkNative;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

/**
 * Hands one read of the Air IMU endpoint, still in the device's read
 * buffer, to the native parser.
 */
public final class AirFeedTask implements Function1 {

    public final AirImuDevice device;

    /// The number of bytes read into the device's read buffer.
    public final int byteCount;

    /// When the read completed (SystemClock.elapsedRealtimeNanos).
    public final long timestampNanos;

    public final long[] feedState;

    public AirFeedTask(AirImuDevice device, int byteCount, long timestampNanos, long[] feedState) {
        this.device = device;
        this.byteCount = byteCount;
        this.timestampNanos = timestampNanos;
        this.feedState = feedState;
    }

    /**
     * Parses device.readBuffer as it stands when this runs, not when the task was made, so a run
     * after the next poll sees that poll's bytes.
     */
    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // obj must be a Long: another type throws ClassCastException, and null throws
        // NullPointerException on unboxing.
        long loop = (Long) obj;
        GlassesLinkNative.nativeFeedAir(device.nativeHandle, loop, device.readBuffer, this.byteCount, this.timestampNanos, this.feedState);
        return Unit.INSTANCE;
    }
}
