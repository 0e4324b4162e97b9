package app.camera;

import java.nio.ByteBuffer;

import app.ar.session.WorldSolve;

/**
 * Reads the world block (24832 bytes, native order) that SessionNative.nativeWorldAt fills: int 0
 * is nonzero when the block holds a solve, int 4 is the tracking state, 1 meaning tracking.
 */
public abstract class WorldDecoder {
    public static WorldSolve decode(ByteBuffer block) {
        if (block.capacity() < 8 || block.getInt(0) == 0) {
            return null;
        }
        int state = block.getInt(4);
        return new WorldSolve(new WorldSolve.Tracking(state, state == 1));
    }
}
