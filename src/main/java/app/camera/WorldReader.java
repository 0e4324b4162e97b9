package app.camera;

import java.nio.ByteBuffer;

import app.frame.Timestamped;
import app.state.StateSnapshot;

/** Reads world queries and world statistics out of the native frame buffers. */
public abstract class WorldReader {
    /**
     * The frame block's long 0 is the timestamp (ns) of the frame that needs the world; 0 means no
     * query. The query starts from the snapshot's world, if any.
     */
    public static Timestamped queryWorldFor(ByteBuffer frameBlock, StateSnapshot state) {
        long timestamp = frameBlock.getLong(0);
        if (timestamp == 0L) {
            return null;
        }
        return new Timestamped(timestamp, "world", state != null ? state.world : null);
    }

    /** The world statistics nativeUpdate wrote into frame, at their frame's timestamp. */
    public static Timestamped readFrame(ByteBuffer frame) {
        if (frame.capacity() < 112) {
            return null;
        }
        return new Timestamped(frame.getLong(8), "world", session.WorldFrame.read(frame));
    }
}
