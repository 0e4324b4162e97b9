package session;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * The world statistics SessionNative.nativeUpdate writes (native order): int 0 valid, long 8 the
 * frame's timestamp in ns, ints 16/20 point and keyframe counts, doubles from 24: scale, scale
 * ratio, residual (m), confidence, total, solve and four stage times (ms); int 104 the number of
 * points that follow from 112 as float x, y, z.
 */
public final class WorldFrame {
    public final Stats stats;
    public final List<float[]> points;

    public WorldFrame(Stats stats, List<float[]> points) {
        this.stats = stats;
        this.points = points;
    }

    public static WorldFrame read(ByteBuffer b) {
        Stats stats = new Stats(b.getInt(0) != 0, b.getInt(16), b.getInt(20), b.getDouble(24), b.getDouble(32), b.getDouble(40),
                b.getDouble(48), b.getDouble(56), b.getDouble(64), b.getDouble(72), b.getDouble(80), b.getDouble(88), b.getDouble(96));
        int count = Math.max(0, Math.min(b.getInt(104), (b.capacity() - 112) / 12));
        ArrayList<float[]> points = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            int at = 112 + i * 12;
            points.add(new float[]{b.getFloat(at), b.getFloat(at + 4), b.getFloat(at + 8)});
        }
        return new WorldFrame(stats, points);
    }

    public static final class Stats {
        public final boolean valid;
        public final int pointCount;
        public final int keyframeCount;
        public final double scale;
        public final double scaleRatio;
        public final double residual;
        public final double confidence;
        public final double totalMs;
        public final double solveMs;
        public final double stageOneMs;
        public final double stageTwoMs;
        public final double stageThreeMs;
        public final double stageFourMs;

        public Stats(boolean valid, int pointCount, int keyframeCount, double scale, double scaleRatio, double residual,
                double confidence, double totalMs, double solveMs, double stageOneMs, double stageTwoMs, double stageThreeMs,
                double stageFourMs) {
            this.valid = valid;
            this.pointCount = pointCount;
            this.keyframeCount = keyframeCount;
            this.scale = scale;
            this.scaleRatio = scaleRatio;
            this.residual = residual;
            this.confidence = confidence;
            this.totalMs = totalMs;
            this.solveMs = solveMs;
            this.stageOneMs = stageOneMs;
            this.stageTwoMs = stageTwoMs;
            this.stageThreeMs = stageThreeMs;
            this.stageFourMs = stageFourMs;
        }
    }
}
