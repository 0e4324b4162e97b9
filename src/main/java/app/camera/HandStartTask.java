package app.camera;

import works.ar.arengine.internal.HandSource;

/**
 * Runs on a HandSource's worker: kind 0 creates the landmarker (GPU unless the CPU is asked for),
 * kind 1 ends the source on its worker, kind 2 submits the next frame.
 */
public final class HandStartTask implements Runnable {
    public final HandSource source;
    public final int kind;

    public HandStartTask(HandSource source, int kind) {
        this.source = source;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                source.createLandmarker(source.config.delegate != HandDelegate.CPU);
                return;
            case 1:
                source.resetState();
                source.destroyRing();
                source.workerThread.quitSafely();
                return;
            default:
                source.submitNextFrame();
                return;
        }
    }
}
