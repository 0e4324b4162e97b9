/*
 * Runs one of four EngineView render-loop operations, chosen by action, as a posted Runnable: 0
 * cancels a pending vsync callback, 1 schedules the next frame, 2 creates the RenderLoop, and any
 * other value applies the preferred display mode.
 */
package app.ar.session;

import android.view.Choreographer;

public final class GlViewTask implements Runnable {

    public final int action;
    public final EngineView view;

    public GlViewTask(EngineView view, int action) {
        this.action = action;
        this.view = view;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                RenderLoop surface = this.view.renderLoop;
                if (surface != null) {
                    if (surface.callbackPending) {
                        surface.choreographer.removeFrameCallback(surface);
                    }
                    // Cleared even when no callback was pending, so a later scheduleFrame posts
                    // again.
                    surface.callbackPending = false;
                    return;
                }
                return;
            case 1:
                RenderLoop surface2 = this.view.renderLoop;
                if (surface2 != null) {
                    surface2.scheduleFrame();
                    return;
                }
                return;
            case 2:
                // Choreographer.getInstance returns the calling thread's choreographer, so the
                // thread running this task is the one that later receives doFrame.
                Choreographer choreographer = Choreographer.getInstance();
                EngineView engine = this.view;
                engine.renderLoop = new RenderLoop(engine, choreographer);
                return;
            default:
                this.view.applyPreferredDisplayMode();
                return;
        }
    }
}
