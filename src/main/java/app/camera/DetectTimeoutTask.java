package app.camera;

import app.ar.session.SourceCallbacks;

import works.ar.arengine.internal.HandSource;

/**
 * Posted with each submission: if that flight is still in flight when it runs, it timed out. A GPU
 * landmarker in AUTO mode with no result yet falls back to the CPU; otherwise the frame is released
 * for reuse and the next one is submitted.
 */
public final class DetectTimeoutTask implements Runnable {
    public final int epoch;
    public final HandSource source;
    public final long flightToken;
    public final PendingFrame frame;
    public final long timeoutMs;

    public DetectTimeoutTask(int epoch, HandSource source, long flightToken, PendingFrame frame, long timeoutMs) {
        this.epoch = epoch;
        this.source = source;
        this.flightToken = flightToken;
        this.frame = frame;
        this.timeoutMs = timeoutMs;
    }

    @Override
    public final void run() {
        HandSource source = this.source;
        if (epoch != source.epoch || source.closed || source.inFlight != frame || source.frameCounter != flightToken) {
            return;
        }
        source.staleCount.incrementAndGet();
        if ("GPU".equals(source.delegateName) && source.config.delegate == HandDelegate.AUTO && !source.hasResult) {
            source.fallBackToCpu("no GPU result within " + timeoutMs + " ms");
            return;
        }
        SourceCallbacks.logHands("no result within " + timeoutMs + " ms (delegate " + source.delegateName + ")");
        source.releaseFrame(epoch, frame, true);
    }
}
