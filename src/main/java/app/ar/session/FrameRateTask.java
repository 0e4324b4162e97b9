package app.ar.session;

/** Runs on the render thread: asks the display for the camera's frame rate. */
public final class FrameRateTask implements Runnable {
    public final EngineView view;
    public final float fps;

    public FrameRateTask(EngineView view, float fps) {
        this.view = view;
        this.fps = fps;
    }

    @Override
    public final void run() {
        RenderLoop loop = view.renderLoop;
        if (loop != null) {
            loop.requestedHz = fps;
            loop.applyFrameRate();
        }
    }
}
