/*
 * Applies one surfaceChanged report to the EngineView's RenderLoop on the render thread. It shares
 * the view's running and displayListenerRegistered flags with the other tasks that run there.
 */
package app.ar.session;

import android.hardware.display.DisplayManager;

import works.ar.arengine.internal.GlViewNative;

/**
 * Runs on the render thread after surfaceChanged: records the size and rotation, resizes the
 * native view when EGL is attached, starts rendering once and schedules a frame.
 */
public final class SurfaceSizeTask implements Runnable {
    public final EngineView view;
    public final int width;
    public final int height;
    public final int rotation;

    public SurfaceSizeTask(EngineView view, int width, int height, int rotation) {
        this.view = view;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }

    @Override
    public final void run() {
        RenderLoop loop = view.renderLoop;
        // A loop already dropped by a SurfaceReleaseTask of nonzero kind leaves nothing to size,
        // so the task does nothing.
        if (loop == null) return;
        // The size is stored before the EGL check, so the loop holds it whether or not the native
        // resize runs.
        loop.width = width;
        loop.height = height;
        loop.rotation = rotation;
        long handle = view.nativeHandle;
        // Both an attached EGL context and a nonzero handle are needed before the native call.
        if (loop.glAttached && handle != 0L) {
            GlViewNative.nativeResize(handle, width, height, rotation);
        }
        if (!view.running) {
            view.running = true;
            // The flag stops a second registration when running is cleared and set again. If no
            // DisplayManager is returned, the flag stays false and a later run tries again.
            if (!view.displayListenerRegistered) {
                DisplayManager manager = view.getContext().getSystemService(DisplayManager.class);
                if (manager != null) {
                    manager.registerDisplayListener(view.displayListener, view.renderHandler);
                    view.displayListenerRegistered = true;
                }
            }
            view.post(new GlViewTask(view, 3));
        }
        // A frame is scheduled on every run, not only the first one.
        loop.scheduleFrame();
    }
}
