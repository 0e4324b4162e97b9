package app.glasses;

import androidx.annotation.NonNull;

import app.xr.bridge.NativeHandle;

/** A motion source that never streams and always reports {@link LinkState#OFF}. */
public final class NullMotionSource implements MotionSource {

    /**
     * Holds no state, so one shared instance can serve every caller. Start and stop do nothing.
     */
    public static final NullMotionSource INSTANCE = new NullMotionSource();

    @Override
    public void start(@NonNull NativeHandle loop) {
    }

    @NonNull
    @Override
    public LinkState getState() {
        return LinkState.OFF;
    }

    @Override
    public void stop() {
    }
}
