/*
 * A SurfaceView that owns a native GL view handle and a dedicated render HandlerThread, and
 * forwards surface lifecycle, touches, display rotation and camera facts to native code and to an
 * attached ArSession. Surface callbacks and settings post tasks to the render handler. Setters and
 * queries such as setHandOcclusion, getHandSizeBound and setCameraFacts use nativeHandle under
 * nativeLock's read lock, while onDetachedFromWindow takes the write lock to zero and free it.
 * Attaching recreates the handle if a previous detach cleared it and starts the thread; surface
 * destruction and detaching block for bounded waits while the render thread releases the surface.
 * The handle is freed only after the thread has exited.
 */
package app.ar.session;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.hardware.display.DisplayManager;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;

import app.camera.CameraMode;
import camera.EngineDefaults;
import app.camera.StreamIntrinsics;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import works.ar.arengine.app.player.PlayerActivity;
import works.ar.arengine.internal.GlViewNative;
import works.ar.arengine.internal.SessionNative;

public final class EngineView extends SurfaceView implements SurfaceHolder.Callback {
    public static final int STABILITY;
    public volatile ArSession session;
    public volatile RenderLoop renderLoop;
    /**
     * Zero means no native view; set in the constructor, recreated by ensureNativeView and zeroed
     * under the write lock on detach.
     */
    public volatile long nativeHandle;
    /**
     * Re-applied to a freshly created native view by ensureNativeView when non-zero.
     */
    public volatile long pendingSessionHandle;
    public boolean displayListenerRegistered;
    public volatile boolean environmentLoaded;
    public volatile boolean running;
    /**
     * Stays -1 until the first surfaceChanged; onDisplayRotationChanged ignores events while it is
     * negative.
     */
    public int rotation;
    public Handler renderHandler;
    public HandlerThread renderThread;
    public RenderListener renderListener;
    public PatternGenerator patternGenerator;
    public final ByteBuffer renderStateBuffer;
    public final ByteBuffer frameBlockBuffer;
    public final DisplayChangeListener displayListener;
    public final ReentrantReadWriteLock nativeLock;
    public boolean debugTestPattern;
    public boolean handOcclusion;
    public volatile StreamIntrinsics displayIntrinsics;
    public volatile float cameraFps;
    /**
     * Last preferredDisplayModeId written to the window, 0 meaning the system chooses; compared
     * against to skip redundant setAttributes calls.
     */
    public int appliedDisplayModeId;
    public boolean matchDisplayModeToCamera;
    public boolean debugFramePacing;
    public volatile boolean debugFixedSourceFrameRate;

    static {
        STABILITY = 0;
    }

    public final Renderer getRenderer() {
        return null;
    }

    public final void setRenderer(Renderer value) {
    }

    public EngineView(PlayerActivity context) {
        super(context, null);

        this.rotation = -1;
        this.debugFramePacing = true;
        this.handOcclusion = true;
        // Because the handle exists from construction, the first attach finds it non-zero in
        // ensureNativeView; only a handle zeroed by detach is recreated.
        this.nativeHandle = GlViewNative.nativeCreate();
        this.nativeLock = new ReentrantReadWriteLock();
        ViewDefaults defaults = EngineDefaults.viewDefaults;
        // Direct buffers in native byte order let native code read the same memory; the frame
        // block is registered with the native view at once and again for each recreated handle.
        ByteBuffer frameBlock = ByteBuffer.allocateDirect(3072);
        frameBlock.order(ByteOrder.nativeOrder());
        this.frameBlockBuffer = frameBlock;
        ByteBuffer renderState = ByteBuffer.allocateDirect(24832);
        renderState.order(ByteOrder.nativeOrder());
        this.renderStateBuffer = renderState;
        getHolder().setFormat(PixelFormat.RGBA_8888);
        getHolder().addCallback(this);
        GlViewNative.nativeSetFrameBlock(this.nativeHandle, frameBlock);
        // Unregistered by stopRendering when displayListenerRegistered is set.
        this.displayListener = new DisplayChangeListener(this, 0);
    }

    public final void setSession(ArSession s) {
        ArSession old = this.session;
        if (old != s) {
            if (old != null) {
                // The native session is cleared only when this view was really in the old
                // session's listener list.
                if (old.listeners.remove(this)) {
                    detachSession();
                }
            }
            this.session = s;
            if (s != null) {
                s.attachListener(this);
            }
        }
    }

    public final void detachSession() {
        // Clears the native view's session under the read lock so it cannot race the handle being
        // freed; does nothing once the handle is 0.
        ReentrantReadWriteLock.ReadLock rl = this.nativeLock.readLock();
        rl.lock();
        try {
            if (this.nativeHandle != 0L) {
                GlViewNative.nativeSetSession(this.nativeHandle, 0L);
            }
        } finally {
            rl.unlock();
        }
    }

    @Override // android.view.View
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The handle zeroed by a previous detach is recreated before the render thread and its
        // start task are created.
        ensureNativeView();
        startRenderThread();
    }

    public final void ensureNativeView() {
        // Re-applies what the old native view held: frame block, hand occlusion, session listener
        // and pending session; environmentLoaded is reset so loadEnvironment uploads again to the
        // new handle.
        if (this.nativeHandle == 0) {
            this.nativeHandle = GlViewNative.nativeCreate();
            long handle = this.nativeHandle;
            GlViewNative.nativeSetFrameBlock(handle, this.frameBlockBuffer);
            GlViewNative.nativeSetHandOcclusion(handle, this.handOcclusion);
            this.environmentLoaded = false;
            ArSession s = this.session;
            if (s != null) {
                s.attachListener(this);
            }
            long pending = this.pendingSessionHandle;
            if (pending != 0) {
                GlViewNative.nativeSetSession(handle, pending);
            }
        }
    }

    @Override // android.view.View
    public final void onDetachedFromWindow() {
        try {
            // Rendering stops first so the pattern generator and frames are cleared before the
            // render thread is torn down.
            stopRendering();
            // Stays true when there is no render handler, since then no thread can still be using
            // the handle.
            boolean rendererExited = true;
            Handler h = this.renderHandler;
            if (h != null) {
                CountDownLatch ld = new CountDownLatch(1);
                // The release wait is capped at 2 s so a stuck render thread cannot hang the UI
                // thread; if post fails because the looper is quitting, no wait happens.
                if (h.post(new SurfaceReleaseTask(this, ld, 1))) {
                    ld.await(2L, TimeUnit.SECONDS);
                }

                HandlerThread t = this.renderThread;
                if (t != null) {
                    // quitSafely lets already queued tasks run before the looper stops; with the 1
                    // s join the worst case is about 3 s in all.
                    t.quitSafely();
                }
                if (t != null) {
                    t.join(1000L);
                }
                this.renderThread = null;
                this.renderHandler = null;
                // A render thread still alive after the join blocks freeing the handle below.
                rendererExited = !(t != null && t.isAlive());
            }

            // Read locks held by this thread are dropped while the write lock is taken, then restored
            ReentrantReadWriteLock l = this.nativeLock;
            ReentrantReadWriteLock.ReadLock rl = l.readLock();
            int i = 0;

            // A thread holding a read lock cannot take the write lock of a ReentrantReadWriteLock
            // without deadlocking, so this thread's read holds are counted and released; none are
            // released if it already holds the write lock.
            if (l.getWriteHoldCount() == 0) i = l.getReadHoldCount();

            for (int j = 0; j < i; j++) {
                rl.unlock();
            }

            ReentrantReadWriteLock.WriteLock w = l.writeLock();
            w.lock();

            try {
                long handle = this.nativeHandle;
                // Zeroed inside the write lock, so every later reader sees 0 and skips its native
                // call.
                this.nativeHandle = 0;

                if (handle != 0) {
                    if (rendererExited) {
                        GlViewNative.nativeDestroy(handle);
                    } else {
                        // Only the session is cleared; the native view stays allocated so a thread
                        // still running does not use freed memory.
                        GlViewNative.nativeSetSession(handle, 0L);
                        Log.w("AREngine", "ArEngineView: the render thread did not end within 3 s; the native view is left allocated rather than freed under it");
                    }
                }

            } finally {
                // Re-taking the read holds before releasing the write lock is a permitted
                // downgrade and leaves the caller's lock state as it was.
                for (int j = 0; j < i; j++) {
                    rl.lock();
                }

                w.unlock();
            }
            super.onDetachedFromWindow();
        } catch (Throwable thrown) {
            // InterruptedException from await or join is rethrown unwrapped through sneakyThrow.
            throw sneakyThrow(thrown);
        }
    }

    @Override // android.view.View
    public final boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return super.onTouchEvent(event);
        }
        // A zero width or height would divide by zero, so the tap is dropped until the view is
        // laid out.
        if (this.getWidth() > 0 && this.getHeight() > 0) {
            ArSession s = this.session;
            if (s != null) {
                // Pixels map to normalized device coordinates with y flipped: in a 1000x2000 view
                // a tap at (250, 500) gives x = 0.5 - 1 = -0.5 and y = 1 - 0.5 = 0.5.
                double x = 2.0d * ((double)event.getX() / this.getWidth());
                double y = 1 - (2.0d * ((double)event.getY() / this.getHeight()));
                double ndcX = x - 1;
                double ndcY = y;

                // The tap is recorded under the session's own lock and handle, not the view's.
                ReentrantReadWriteLock l = s.nativeLock;
                ReentrantReadWriteLock.ReadLock rl = l.readLock();
                rl.lock();

                try {
                    long handle = s.sessionHandle;
                    if (handle != 0L) {
                        SessionNative.nativeRecordTap(handle, ndcX, ndcY);
                    }
                } finally {
                    rl.unlock();
                }
            }
        }
        // Taps are recorded without consuming the event; every action still goes to the
        // superclass.
        return super.onTouchEvent(event);
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        // Makes sure a handler exists before the surface is posted; it returns at once if a thread
        // already runs.
        startRenderThread();
        Surface surface = holder.getSurface();
        Handler h = this.renderHandler;
        if (h != null) {
            h.post(new app.bridge.DispatchRunnable(this, surface, 10));
        }
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Display display = this.getDisplay();
        // Without a display the rotation constant defaults to 0.
        int rot = display != null ? display.getRotation() : 0;
        this.rotation = k1.a_2.u(rot);
        ArSession s = this.session;
        if (s != null) {
            s.setScreenRotation(this.rotation);
        }
        // The same rotation value given to the session is sent with the new size to the render
        // thread.
        int rotation = this.rotation;
        Handler h = this.renderHandler;
        if (h != null) {
            h.post(new SurfaceSizeTask(this, width, height, rotation));
        }
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        try {
            Handler h = this.renderHandler;
            if (h == null) return;

            // Blocks this callback until the render thread signals the surface release or 2 s
            // pass; with no render handler nothing waits.
            CountDownLatch ld = new CountDownLatch(1);
            if (h.post(new SurfaceReleaseTask(this, ld, 0))) {
                ld.await(2L, TimeUnit.SECONDS);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final void startRenderThread() {
        // Only one render thread at a time; the field is null before the first start and after a
        // detach.
        if (this.renderThread != null) return;

        // Priority -4 is Process.THREAD_PRIORITY_DISPLAY, the level Android uses for display work.
        HandlerThread t = new HandlerThread("AREngineRender", -4);
        t.start();
        this.renderThread = t;
        this.renderHandler = new Handler(t.getLooper());
        this.renderHandler.post(new GlViewTask(this, 2));
    }

    public final boolean getDebugTestPattern() {
        return this.debugTestPattern;
    }

    public final void setDebugTestPattern(boolean value) {
        this.debugTestPattern = value;
    }

    public final boolean getDebugFramePacing() {
        return this.debugFramePacing;
    }

    public final void setDebugFramePacing(boolean value) {
        this.debugFramePacing = value;
    }

    public final boolean getDebugFixedSourceFrameRate() {
        return this.debugFixedSourceFrameRate;
    }

    public final void setDebugFixedSourceFrameRate(boolean value) {
        this.debugFixedSourceFrameRate = value;
    }

    public final boolean getHandOcclusion() {
        return this.handOcclusion;
    }

    public final void setHandOcclusion(boolean value) {
        // The value is kept in the field as well so ensureNativeView can apply it to a recreated
        // handle.
        this.handOcclusion = value;
        ReentrantReadWriteLock.ReadLock rl = this.nativeLock.readLock();
        rl.lock();
        try {
            if (this.nativeHandle != 0L) {
                GlViewNative.nativeSetHandOcclusion(this.nativeHandle, value);
            }
        } finally {
            rl.unlock();
        }
    }

    public final boolean getMatchDisplayModeToCamera() {
        return this.matchDisplayModeToCamera;
    }

    public final void setMatchDisplayModeToCamera(boolean value) {
        this.matchDisplayModeToCamera = value;
    }

    public final StreamIntrinsics getDisplayIntrinsics() {
        return this.displayIntrinsics;
    }

    public final long getNativeHandle() {
        return this.nativeHandle;
    }

    // Smallest positive bound over both eyes, or 0 when there is none
    public final double getHandSizeBound() {
        ReentrantReadWriteLock.ReadLock rl = this.nativeLock.readLock();
        rl.lock();
        try {
            long handle = this.nativeHandle;
            if (handle == 0L) {
                return 0.0;
            }
            ArrayList<Double> bounds = new ArrayList<>(2);
            for (int eye = 0; eye < 2; eye++) {
                bounds.add(GlViewNative.nativeHandSizeBound(handle, eye));
            }
            Double smallest = null;
            for (Double bound : bounds) {
                // Non-positive results are skipped: eye bounds 0.0 and 0.12 give 0.12, and two
                // non-positive bounds give 0.
                if (bound > 0.0) {
                    smallest = smallest == null ? bound : Math.min(smallest, bound);
                }
            }
            return smallest != null ? smallest : 0.0;
        } finally {
            rl.unlock();
        }
    }

    public final void setCameraFacts(CameraFacts facts, StreamIntrinsics displayIntrinsics) {
        // Null intrinsics send zeros for fx, fy, cx and cy; the intrinsics are stored even when no
        // native view exists.
        this.displayIntrinsics = displayIntrinsics;
        ReentrantReadWriteLock l = this.nativeLock;
        ReentrantReadWriteLock.ReadLock rl = l.readLock();
        rl.lock();

        try {
            long handle = this.nativeHandle;
            if (handle != 0) {
                GlViewNative.nativeSetCamera(
                    handle,
                    facts.sensorOrientation,
                    facts.frontFacing,
                    facts.displayWidth,
                    facts.displayHeight,
                    displayIntrinsics != null ? displayIntrinsics.fx : 0,
                    displayIntrinsics != null ? displayIntrinsics.fy : 0,
                    displayIntrinsics != null ? displayIntrinsics.cx : 0,
                    displayIntrinsics != null ? displayIntrinsics.cy : 0
                );
            }
        } finally {
            rl.unlock();
        }

        Handler h = this.renderHandler;
        if (h != null) {
            h.post(new FrameRateTask(this, facts.fps));
        }
        // applyPreferredDisplayMode reads this rate to pick a display mode.
        this.cameraFps = facts.fps;
        this.post(new GlViewTask(this, 3));
    }

    public final Display getDisplayOrDefault() {
        Display d = this.getDisplay();
        if (d != null) return d;

        Object systemService = this.getContext().getSystemService(DisplayManager.class);
        // Falls back to display 0, Display.DEFAULT_DISPLAY, when the view is not yet attached to
        // one.
        return (systemService instanceof DisplayManager) ? ((DisplayManager)systemService).getDisplay(0) : null;
    }

    // While running and asked to, prefer a display mode at the current resolution whose refresh rate
    // is a whole multiple of the camera frame rate; otherwise leave the choice to the system (0)
    public final void applyPreferredDisplayMode() {
        Context context = getContext();
        Activity activity = null;
        // Unwraps ContextWrapper layers to find the hosting Activity; with none, the window and
        // its display mode are left unchanged.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                activity = (Activity) context;
                break;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (activity == null) return;

        Window window = activity.getWindow();
        if (window == null) return;

        int modeId = 0;
        if (this.running && this.matchDisplayModeToCamera && this.cameraFps > 0.0f) {
            float fps = this.cameraFps;
            Display display = getDisplayOrDefault();
            if (display != null) {
                Display.Mode[] supportedModes = display.getSupportedModes();
                ArrayList<CameraMode> modes = new ArrayList<>(supportedModes.length);
                for (Display.Mode mode : supportedModes) {
                    modes.add(new CameraMode(mode.getModeId(), mode.getPhysicalWidth(), mode.getPhysicalHeight(),
                            mode.getRefreshRate()));
                }
                Display.Mode current = display.getMode();
                int physicalWidth = current.getPhysicalWidth();
                int physicalHeight = current.getPhysicalHeight();
                CameraMode best = null;
                // Also rejects an infinite rate, since its absolute value exceeds Float.MAX_VALUE.
                if (fps > 0.0f && Math.abs(fps) <= Float.MAX_VALUE) {
                    ArrayList<CameraMode> sameSize = new ArrayList<>();
                    for (CameraMode mode : modes) {
                        if (mode.width == physicalWidth && mode.height == physicalHeight && mode.refreshHz > 0.0f) {
                            sameSize.add(mode);
                        }
                    }
                    ArrayList<CameraMode> multiples = new ArrayList<>();
                    for (CameraMode mode : sameSize) {
                        float refreshRate = mode.refreshHz;
                        if (fps > 0.0f && refreshRate > 0.0f) {
                            // Example with a 30 fps camera: 60 Hz gives factor 2 with error 0 and
                            // passes, while 144 Hz gives factor 5, error 6 above the 1.44
                            // tolerance, and is dropped.
                            int factor = Math.round(refreshRate / fps);
                            if (factor >= 1 && Math.abs(refreshRate - factor * fps) <= refreshRate * 0.01f) {
                                multiples.add(mode);
                            }
                        }
                    }
                    for (CameraMode mode : multiples) {
                        // The lowest qualifying refresh rate wins, e.g. 60 over 120 for a 30 fps
                        // camera; on equal rates the first mode listed is kept.
                        if (best == null || Float.compare(best.refreshHz, mode.refreshHz) > 0) {
                            best = mode;
                        }
                    }
                }
                if (best != null) {
                    modeId = best.id;
                }
            }
        }
        // After stopRendering clears running, modeId is 0 and the choice goes back to the system.
        if (modeId != this.appliedDisplayModeId) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.preferredDisplayModeId = modeId;
            window.setAttributes(attributes);
            this.appliedDisplayModeId = modeId;
            Log.i("AREngine",
                    "gl: window display mode " + (modeId == 0 ? "left to the system" : String.valueOf(modeId))
                    + " for a " + this.cameraFps + " fps camera");
        }
    }

    public final void stopRendering() {
        try {
            // Stopping runs once per run; later calls return at once.
            if (!this.running) return;

            this.running = false;
            // With running already false this resets the preferred display mode to 0.
            this.applyPreferredDisplayMode();
            if (this.displayListenerRegistered) {
                Object systemService = this.getContext().getSystemService(DisplayManager.class);
                if (systemService instanceof DisplayManager) {
                    ((DisplayManager)systemService).unregisterDisplayListener(this.displayListener);
                }

                this.displayListenerRegistered = false;
            }

            PatternGenerator loop = this.patternGenerator;
            if (loop != null) {
                // The generator's flag is cleared, a latch task posted to its handler is awaited
                // up to 2 s, then its thread is quit and joined for up to 1 s.
                loop.running = false;

                CountDownLatch ld = new CountDownLatch(1);
                if (loop.handler.post(new androidx.activity.m_2(ld, 16))) {
                    ld.await(2L, TimeUnit.SECONDS);
                }

                loop.thread.quitSafely();
                loop.thread.join(1000L);
            }

            this.patternGenerator = null;
            long handle = this.nativeHandle;
            if (handle != 0) {
                // Frames buffered in the native view are cleared when a handle still exists.
                GlViewNative.nativeClearFrames(handle);
            }

            Handler h = this.renderHandler;
            if (h != null) {
                h.post(new GlViewTask(this, 0));
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final void onDisplayRotationChanged(int rotation) {
        int old = this.rotation;
        // Ignored before the first surfaceChanged, when rotation is still -1, and when nothing
        // changed.
        if (old < 0 || rotation == old) return;

        int d = rotation - old;
        // Only half-turns pass: from 0 to 180 the difference is 180 and 540 % 180 is 0, while from
        // 0 to 90 it gives 450 % 180 = 90 and returns.
        if ((d + 360) % 180 != 0) return;
        this.rotation = rotation;
        ArSession s = this.session;
        if (s != null) {
            s.setScreenRotation(rotation);
        }

        Log.i("AREngine", "gl: display rotation now " + rotation + " (display listener)");
        Handler h = this.renderHandler;
        if (h != null) {
            h.post(new c0.k_2(this, rotation, 2));
        }
    }

    public final void loadEnvironment() {
        if (this.environmentLoaded) return;

        // The flag is set before the assets are read, so a failed load is only warned about once
        // and not retried for this native view.
        this.environmentLoaded = true;

        try {
            byte[] mip0;
            try (InputStream light = getContext().getAssets().open("env/room_environment.pmrem")) {
                mip0 = kotlin.io.ByteStreamsKt.readBytes(light);
            }

            String shText;
            try (InputStream sh = getContext().getAssets().open("env/room_environment.json")) {
                byte[] bytes = kotlin.io.ByteStreamsKt.readBytes(sh);
                Charset charset = kotlin.text.Charsets.UTF_8;
                shText = new String(bytes, charset);
            }

            // Both assets must load; any exception leaves the view without environment lighting
            // and only logs a warning.
            GlViewNative.nativeSetEnvironment(this.nativeHandle, mip0, shText);
        } catch (Exception env) {
            Log.w("AREngine", "gl: no environment light in the assets (" + env + ")");
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased at runtime, so the original checked exception is thrown
        // unwrapped; the return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }

}
