/*
 * Drives rendering from Choreographer vsync callbacks. attachSurface binds the native EGL view to
 * the current Surface, and scheduleFrame keeps at most one callback posted. doFrame begins and
 * ends a native frame, answers a world-query request, handles loss or rebuild of EGL, logs the
 * display rate, then posts again. Fields are unsynchronized; the callbacks arrive on the
 * choreographer's thread.
 */
package app.ar.session;

import android.os.Build;
import android.os.SystemClock;
import android.util.Log;
import android.view.Choreographer;
import android.view.Display;
import android.view.Surface;

import app.camera.WorldDecoder;
import app.camera.WorldReader;

import app.frame.Timestamped;

import java.util.Locale;

import tick.FrameRateCompat;

import works.ar.arengine.internal.GlViewNative;
import works.ar.arengine.internal.SessionNative;

/**
 * The frame loop. One vsync — one {@link #doFrame}: the native view begins and ends a frame on
 * the attached Surface, then the next vsync is scheduled.
 */
public final class RenderLoop implements Choreographer.FrameCallback {
    public final EngineView engine;
    public final Choreographer choreographer;

    public Surface surface;
    public boolean glAttached;
    /**
     * True while a callback is posted and not yet run; keeps scheduleFrame from posting twice and
     * tells detach whether to remove one.
     */
    public boolean callbackPending;
    public int width, height, rotation;
    public long lastLogTime;
    public String lastStatus = "";

    /** The frequency to request via {@link Surface#setFrameRate}, and the one already applied. */
    public float requestedHz;
    public float currentHz;

    /**
     * Asks the display for {@link #requestedHz} via {@link Surface#setFrameRate}, unless it was
     * already applied to this Surface.
     */
    public final void applyFrameRate() {
        Surface s = surface;
        // currentHz is set only after a successful call, so a failed request is retried on the
        // next call.
        if (s == null || requestedHz <= 0f || requestedHz == currentHz || !s.isValid()) return;
        // Surface.setFrameRate exists from API 30 (R).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return;
        try {
            int compatibility = engine.getDebugFixedSourceFrameRate() ? Surface.FRAME_RATE_COMPATIBILITY_FIXED_SOURCE : Surface.FRAME_RATE_COMPATIBILITY_DEFAULT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                FrameRateCompat.setFrameRate(s, requestedHz, compatibility);
            } else {
                s.setFrameRate(requestedHz, compatibility);
            }
            currentHz = requestedHz;
            Log.i("AREngine", "gl: asked the display for " + requestedHz + " Hz (Surface.setFrameRate, " + (compatibility != 0 ? "fixed source" : "default") + ")");
        } catch (Exception e) {
            Log.w("AREngine", "gl: Surface.setFrameRate(" + requestedHz + ") failed: " + e);
        }
    }

    public RenderLoop(EngineView engine, Choreographer choreographer) {
        this.engine = engine;
        this.choreographer = choreographer;
    }

    public final void attachSurface() {
        Surface s = surface;
        long handle = engine.nativeHandle;
        if (s == null || handle == 0L || !s.isValid()) return;

        engine.loadEnvironment();

        // A failed attach leaves glAttached false, so scheduleFrame posts nothing until a later
        // attach succeeds.
        glAttached = GlViewNative.nativeAttach(handle, s);
        if (!glAttached) {
            Log.e("AREngine", "ArEngineView: EGL setup failed on the surface");
            return;
        }
        // Replays the last size and rotation, known once width is positive, onto the fresh EGL
        // surface.
        if (width > 0) GlViewNative.nativeResize(handle, width, height, rotation);
        // Ask for the frame rate again on the newly attached Surface.
        applyFrameRate();
    }

    /** Detaches EGL from the surface and forgets the frame rate already applied. */
    public final void detachSurface() {
        // Removing the posted callback keeps doFrame from running against a detached view.
        if (callbackPending) choreographer.removeFrameCallback(this);
        callbackPending = false;
        long handle = engine.nativeHandle;
        if (handle != 0L) GlViewNative.nativeDetach(handle);
        glAttached = false;
        surface = null;
        // Zeroing currentHz makes applyFrameRate ask again on the next Surface.
        currentHz = 0f;
    }

    public final void scheduleFrame() {
        if (!engine.running || !glAttached || callbackPending) return;
        choreographer.postFrameCallback(this);
        callbackPending = true;
    }

    @Override
    public final void doFrame(long frameTimeNanos) {
        // Choreographer callbacks fire once, so the pending flag is cleared first; scheduleFrame
        // at the end posts the next.
        callbackPending = false;
        long handle = engine.nativeHandle;
        if (!engine.running || !glAttached || handle == 0L) return;

        engine.getRenderer();
        // After a begin status of 0 or 3, the status handled below comes from nativeEndFrame; any
        // other begin status is handled as it came. Status 3 first answers a world query.
        int status = GlViewNative.nativeBeginFrame(handle, frameTimeNanos);
        if (status == 0) {
            status = GlViewNative.nativeEndFrame(handle, 0f, 0f);
        } else if (status == 3) {
            // The frame asks for a world query before it ends.
            ArSession s = engine.session;
            if (s != null) {
                Timestamped query = WorldReader.queryWorldFor(engine.frameBlockBuffer, s.snapshot);
                if (query != null) {
                    s.queryWorld(query, engine.renderStateBuffer);
                }
            } else if (engine.pendingSessionHandle != 0L) {
                Timestamped query = WorldReader.queryWorldFor(engine.frameBlockBuffer, null);
                if (query != null) {
                    if (SessionNative.nativeWorldAt(engine.pendingSessionHandle, query.timestamp, engine.renderStateBuffer)) {
                        WorldSolve pose = WorldDecoder.decode(engine.renderStateBuffer);
                        if (pose != null && pose.tracking.valid) {
                            query.value = pose;
                        }
                    }
                }
            }
            status = GlViewNative.nativeEndFrame(handle, 0f, 0f);
        }

        // Status 1 stops the loop: with glAttached false, the scheduleFrame below posts nothing.
        if (status == 1) {
            glAttached = false;
        } else if (status == 2) {
            // Rebuild EGL on the same Surface.
            GlViewNative.nativeDetach(handle);
            glAttached = false;
            attachSurface();
        }

        long nowMs = SystemClock.elapsedRealtime();
        // Logged at most once per second, and only when the line differs from the last one
        // printed.
        if (nowMs - lastLogTime >= 1000L) {
            lastLogTime = nowMs;
            Display d = engine.getDisplayOrDefault();
            if (d != null) {
                float hz = d.getRefreshRate();
                float mode = d.getMode().getRefreshRate();
                String ask = requestedHz > 0f ? String.format(Locale.ROOT, "asked for %.1f Hz", requestedHz) : "not asked yet";
                String line = String.format(Locale.ROOT, "display refresh rate %.1f Hz (mode %.1f Hz), %s", hz, mode, ask);
                if (!line.equals(lastStatus)) {
                    Log.i("AREngine", "gl: " + line);
                    lastStatus = line;
                }
            }
        }
        scheduleFrame();
    }
}
