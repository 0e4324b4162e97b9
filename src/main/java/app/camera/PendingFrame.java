package app.camera;

import java.nio.ByteBuffer;

/**
 * One RGBA frame for the hand landmarker: its buffer and size, the track frame it came from, the
 * aligned frame size the landmarks scale to, its rotation and its timestamps.
 */
public final class PendingFrame {
    public ByteBuffer buffer;
    public int bufferWidth;
    public int bufferHeight;
    public int sourceWidth;
    public int sourceHeight;
    public int frameWidth;
    public int frameHeight;
    public int rotationDegrees;
    public long timestampNanos;
    public long timestampMs;
    public long submittedAtNanos;
}
