package app.glasses;

import app.xr.bridge.NativeHandle;

/**
 * Streams device motion into the native loop.
 */
public interface MotionSource {

    /** Begins streaming into {@code loop}. */
    void start(NativeHandle loop);

    /** Current health of the feed. */
    LinkState getState();

    /** Stops streaming and releases every platform resource. */
    void stop();
}
