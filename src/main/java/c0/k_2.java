package c0;

import app.ar.session.EngineView;
import app.ar.session.RenderLoop;

import works.ar.arengine.internal.GlViewNative;

/** Runs on an EngineView's render thread; kind 2 applies a new display rotation. */
public final class k_2 implements Runnable {
    public final Object target;
    public final int value;
    public final int kind;

    public k_2(Object target, int value, int kind) {
        this.target = target;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public final void run() {
        EngineView view = (EngineView) target;
        RenderLoop loop = view.renderLoop;
        if (loop == null) return;
        loop.rotation = value;
        long handle = view.nativeHandle;
        // The native side is resized only once a size is known and EGL is attached.
        if (loop.glAttached && handle != 0L && loop.width > 0) {
            GlViewNative.nativeResize(handle, loop.width, loop.height, value);
        }
    }
}
