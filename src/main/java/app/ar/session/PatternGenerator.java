/*
 * Pushes test-pattern frames into the native view from a handler thread started in the
 * constructor. Each pushFrame posts the next one at an absolute time derived from startTime and
 * the frame count. The loop ends at the first pushFrame that finds running false.
 */
package app.ar.session;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import app.camera.FrameSize;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import works.ar.arengine.internal.GlViewNative;

/**
 * Pushes test-pattern frames into the native view at a fixed frame rate, on its own handler
 * thread.
 */
public final class PatternGenerator {
    public final EngineView engine;
    public final FrameSize frameSize;
    public final int frameRate;
    public final HandlerThread thread = new HandlerThread("AREnginePattern");
    public final Handler handler;
    /**
     * Volatile because it is read on the handler thread; once false, pushFrame returns without
     * posting again.
     */
    public volatile boolean running;
    public long frameCount;
    public long startTime;

    public PatternGenerator(EngineView engine, FrameSize frameSize, int frameRate) {
        this.engine = engine;
        this.frameSize = frameSize;
        this.frameRate = frameRate;
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public final void pushFrame() {
        if (!running) return;
        long timestampNs = SystemClock.elapsedRealtimeNanos();
        ReentrantReadWriteLock.ReadLock nativeLock = engine.nativeLock.readLock();
        nativeLock.lock();
        try {
            long handle = engine.nativeHandle;
            if (handle != 0L) {
                long lease = GlViewNative.nativePushTestPattern(
                        handle, frameSize.width, frameSize.height, timestampNs);
                // Only a nonzero lease from the push is reported back as processed, with the same
                // timestamp.
                if (lease != 0L) {
                    GlViewNative.nativeFrameProcessed(handle, timestampNs);
                }
            }
        } finally {
            nativeLock.unlock();
        }
        frameCount++;
        // Absolute deadlines keep a late frame from delaying the rest: at 30 fps the third frame
        // is due at startTime + 3*1000/30 = startTime + 100 ms. frameRate must be nonzero.
        handler.postAtTime(new PatternTask(this, 1), startTime + (frameCount * 1000L) / frameRate);
    }
}
