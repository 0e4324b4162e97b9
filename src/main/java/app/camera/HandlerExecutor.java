/*
 * Executor that posts work to an Android Handler in one of two ways chosen by kind.
 */
package app.camera;

import android.os.Handler;

import java.util.concurrent.Executor;

public final class HandlerExecutor implements Executor {
    public final Object target;
    public final int kind;

    public HandlerExecutor(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // java.util.concurrent.Executor
    public final void execute(final Runnable runnable) {
        switch (this.kind) {
            case 0:
                // The controller's cameraHandler is read at each call; while it is null the
                // runnable is dropped, and the post result is not checked.
                final CameraStreamController controller = (CameraStreamController) this.target;
                final Handler handler = controller.cameraHandler;
                if (handler != null) {
                    handler.post(runnable);
                }
                return;
            default:
                final Handler handler2 = (Handler) this.target;
                // If the Handler refuses the post, the runnable runs at once on the caller's
                // thread instead.
                if (!handler2.post(runnable)) {
                    runnable.run();
                }
                return;
        }
    }
}
