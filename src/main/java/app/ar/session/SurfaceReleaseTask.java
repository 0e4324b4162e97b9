package app.ar.session;

import java.util.concurrent.CountDownLatch;

/**
 * Runs on the render thread for an EngineView: kind 0 lets go of the surface that is being
 * destroyed, any other kind also drops the render loop before the view is detached. The latch is
 * counted down last.
 */
public final class SurfaceReleaseTask implements Runnable {
    public final EngineView view;
    public final CountDownLatch latch;
    public final int kind;

    public SurfaceReleaseTask(EngineView view, CountDownLatch latch, int kind) {
        this.view = view;
        this.latch = latch;
        this.kind = kind;
    }

    @Override
    public final void run() {
        try {
            RenderLoop loop = view.renderLoop;
            if (loop != null) {
                loop.detachSurface();
            }
            if (kind != 0) {
                view.renderLoop = null;
            }
        } finally {
            latch.countDown();
        }
    }
}
