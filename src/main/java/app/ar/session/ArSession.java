/*
 * Creates one native tracking session from the preferred camera's intrinsics and the IMU sampling
 * rate, then drives its life cycle: start opens the camera, IMU and optional hand sources,
 * stopSession shuts them and the native session down, and close does that and then destroys the
 * handle. stateLock makes the life-cycle calls take turns. nativeLock guards the handle: every
 * native call that uses sessionHandle holds its read lock, and only close takes the write lock to
 * zero and destroy it. Views attach through attachListener, and recording to a file can run only
 * while the session is open.
 */
package app.ar.session;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.util.Log;
import android.view.Display;

import app.camera.CameraDefaults;
import app.camera.CameraStreamController;
import app.camera.CameraStreamInfo;
import app.camera.HandStartTask;
import app.camera.StreamIntrinsics;
import app.camera.WorldDecoder;
import app.player.SessionLogger;
import app.frame.Timestamped;
import app.state.StateSnapshot;
import session.SessionOptions;
import ui.ViewUtils;


import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import works.ar.arengine.ArEngine;
import works.ar.arengine.internal.GlViewNative;
import works.ar.arengine.internal.HandSource;
import works.ar.arengine.internal.ImuSource;
import works.ar.arengine.internal.SessionNative;

// Owns one native tracking session: it is made from the chosen camera's
// intrinsics and the IMU rate, starts and stops the camera, IMU and hand
// sources, attaches views, and records to a file.
public final class ArSession implements AutoCloseable {

    // 4x4 identity matrix
    public static final float[] IDENTITY = {
        1.0F, 0.0F, 0.0F, 0.0F,
        0.0F, 1.0F, 0.0F, 0.0F,
        0.0F, 0.0F, 1.0F, 0.0F,
        0.0F, 0.0F, 0.0F, 1.0F,
    };

    /**
     * Gets messages from start, stopRecording and the SourceCallbacks error path, and may be null.
     */
    public volatile SessionLogger errorListener;
    /**
     * Non-null only between a start with hands enabled and the next stopSession, which closes it
     * and sets it back to null.
     */
    public HandSource handSource;
    /**
     * Set by start and stopped and cleared by stopSession, so it is non-null only while running.
     */
    public CameraStreamController cameraSource;
    /**
     * May be null; attachListener then skips sending camera facts, and startRecording writes empty
     * sizes and fps 0.
     */
    public volatile CameraFacts latestTrack;
    public volatile StreamIntrinsics latestIntrinsics;
    /**
     * Changed only under stateLock, so start and stopSession each act once per run.
     */
    public volatile boolean isRunning;
    /**
     * Once set by close it never goes back; start and startRecording then throw.
     */
    public volatile boolean isClosed;
    public volatile int rotation;
    /**
     * Non-null exactly while a recording started here is in progress; stopRecording clears it
     * before stopping the native side.
     */
    public File recordingFile;
    public final SessionOptions config;
    public final Context appContext;
    public final Object stateLock;
    /**
     * Read holds cover native calls on sessionHandle; the write hold in close waits for them, so
     * none runs on a destroyed handle.
     */
    public final ReentrantReadWriteLock nativeLock;
    public final ImuSource imuSource;
    public final CopyOnWriteArrayList<EngineView> listeners;
    public volatile StateSnapshot snapshot;
    public volatile kotlin.jvm.functions.Function1<Object, Object> frameListener;
    public final ByteBuffer scratchBuffer;
    public final CameraStreamInfo camera;
    /**
     * Zero means destroyed, and every guarded native call checks for zero first.
     */
    public volatile long sessionHandle;
    public final CopyOnWriteArrayList<Object> extraListeners;
    public final ByteBuffer blockBuffer;
    /**
     * Kind 0 routes messages to the camera logging path in SourceCallbacks, and kind 1 to the
     * hands path.
     */
    public final SourceCallbacks cameraCallbacks;
    public final SourceCallbacks handCallbacks;

    /**
     * Each failure before the native session exists closes imuSource before throwing, so the
     * sensor source opened at the start is not left open.
     */
    public ArSession(Context context, SessionOptions config) {
        try {
            this.config = config;
            appContext = context.getApplicationContext();
            this.stateLock = new Object();
            nativeLock = new ReentrantReadWriteLock();
            imuSource = new ImuSource(appContext);
            listeners = new CopyOnWriteArrayList<>();
            new LinkedHashMap<>();
            snapshot = StateSnapshot.EMPTY;
            app.camera.StreamOptions defaults = CameraDefaults.SETTINGS;
            scratchBuffer = ByteBuffer.allocateDirect(3072).order(ByteOrder.nativeOrder());
            CameraStreamInfo found = ViewUtils.findPreferredCamera(appContext);
            if (found == null) {
                imuSource.close();
                throw new RecordingException("no usable camera on this phone", 0);
            }
            camera = found;
            StreamIntrinsics intrinsics = ViewUtils.createCameraIntrinsics(camera, appContext);
            if (intrinsics == null) {
                String message = androidx.activity.p_2.l("camera ", camera.cameraId, " reports no intrinsics");
                imuSource.close();
                throw new RecordingException(message);
            }
            String[] error = new String[1];
            // The rate comes from the smallest sensor period in microseconds, e.g. 2500 µs gives
            // 1e6 / 2500 = 400 Hz; a period of 0 or less yields 0, and then the 480 Hz fallback
            // applies.
            int period = imuSource.readSensorInfo().minDelayUs;
            double rate;
            if (period > 0) {
                rate = 1E06 / period;
            } else {
                rate = 0.0;
            }
            // Without a usable sensor period, assume 480 Hz
            double imuHz = rate > 0.0 ? rate : 480.0;
            // The flag after the sensor orientation is true for a front camera, EXACT joint mode
            // passes true, AUTO world mode passes 1, and error is an out-parameter whose first
            // slot may receive the native failure text.
            sessionHandle = SessionNative.nativeCreate(
                    intrinsics.fx, intrinsics.fy, intrinsics.cx, intrinsics.cy,
                    intrinsics.width, intrinsics.height,
                    camera.sensorOrientation, !camera.facingBack,
                    imuHz,
                    config.withHands, config.jointMode == JointMode.EXACT, 0,
                    config.worldMode == WorldMode.AUTO ? 1 : 0,
                    error);
            // A zero handle is the failure signal; error[0] carries the reason, if native code
            // filled it.
            if (sessionHandle == 0L) {
                imuSource.close();
                throw new RecordingException("the session could not be made: " + error[0]);
            }
            // Binds the IMU source to the new handle so its samples feed this session; close
            // rebinds it to 0 before destroying the handle.
            imuSource.setSession(sessionHandle);
            Log.i("AREngine",
                    "session: camera " + camera.cameraId
                    + ", track intrinsics fx " + ViewUtils.formatTwoDecimals(intrinsics.fx)
                    + " cx " + ViewUtils.formatTwoDecimals(intrinsics.cx)
                    + " cy " + ViewUtils.formatTwoDecimals(intrinsics.cy)
                    + " (" + intrinsics.width + "x" + intrinsics.height
                    + "), IMU " + ViewUtils.formatTwoDecimals(imuHz)
                    + " Hz, hands " + config.withHands + " " + config.jointMode
                    + ", world " + config.worldMode);
            extraListeners = new CopyOnWriteArrayList<>();
            blockBuffer = ByteBuffer.allocateDirect(24832).order(ByteOrder.nativeOrder());
            cameraCallbacks = new SourceCallbacks(this, 0);
            handCallbacks = new SourceCallbacks(this, 1);
        } catch (Throwable thrown) {
            // Rethrows the original throwable unchanged rather than wrapping it, so callers see
            // RecordingException or any other failure as it was thrown.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Does nothing once closed. Otherwise it adds the view at most once, binds the view's native
     * handle to the session while holding the session read lock and then the view's own read lock,
     * and finally sends the latest camera facts if any exist.
     */
    public final void attachListener(EngineView listener) {
        // Under stateLock, so close() cannot detach the views and destroy the handle between
        // the check and the binding.
        synchronized (stateLock) {
            if (!isClosed) {
                if (!listeners.contains(listener)) {
                    listeners.add(listener);
                }
                ReentrantReadWriteLock.ReadLock lock = nativeLock.readLock();
                lock.lock();
                try {
                    if (this.sessionHandle != 0L) {
                        long handle = this.sessionHandle;
                        ReentrantReadWriteLock.ReadLock viewLock = listener.nativeLock.readLock();
                        viewLock.lock();
                        try {
                            if (listener.nativeHandle != 0L) {
                                GlViewNative.nativeSetSession(listener.nativeHandle, handle);
                            }
                        } finally {
                            viewLock.unlock();
                        }
                    }
                } finally {
                    lock.unlock();
                }
                CameraFacts cal = latestTrack;
                if (cal != null) {
                    listener.setCameraFacts(cal, latestIntrinsics);
                }
            }
        }
    }

    /** In AUTO world mode, reads the engine's world solve at the frame's
     * timestamp into block and, when it decodes, stores it as the frame's value. */
    public final void queryWorld(Timestamped frame, ByteBuffer block) {
        if (config.worldMode == WorldMode.AUTO) {
            ReentrantReadWriteLock.ReadLock lock = nativeLock.readLock();
            lock.lock();
            boolean found;
            try {
                // The short-circuit skips the native call when the handle is already zero; on
                // success native code has filled block.
                found = sessionHandle != 0L && SessionNative.nativeWorldAt(sessionHandle, frame.timestamp, block);
            } finally {
                lock.unlock();
            }
            if (found) {
                // A null decode leaves frame.value as it was, so the frame keeps its previous
                // world.
                WorldSolve solve = WorldDecoder.decode(block);
                if (solve != null) {
                    frame.value = solve;
                }
            }
        }
    }

    /** Keeps the frame's world as the snapshot the next world query starts from, then hands the frame to listener. */
    public final void applyFrame(Timestamped frame, kotlin.jvm.functions.Function1<Object, Object> listener) {
        snapshot = new StateSnapshot(frame.value);
        if (listener != null) {
            listener.invoke(frame);
        }
    }

    /**
     * Stores the rotation and, if hands are running, recomputes their angle: back camera
     * (orientation − rotation), front camera (orientation + rotation), reduced into 0..359. For
     * example, back camera at 90 with rotation 270 gives -180 % 360 = -180, +360 = 180; front
     * camera at 270 with rotation 90 gives 360, which becomes 0. start later overwrites rotation
     * from the display.
     */
    public final void setScreenRotation(int rotation) {
        this.rotation = rotation;
        HandSource handSource = this.handSource;
        if (handSource != null) {
            CameraStreamInfo camera = this.camera;
            int orientation = camera.sensorOrientation;
            handSource.rotationDegrees =
                    ((camera.facingBack ? orientation - rotation : orientation + rotation) % 360 + 360) % 360;
        }
    }

    @Override
    public final void close() {
        synchronized (stateLock) {
            if (!isClosed) {
                stopRecording();
                stopSession();
                isClosed = true;
                Iterator<Object> iterator = extraListeners.iterator();
                if (iterator.hasNext()) {
                    // No entry of this list can be used; any one fails here
                    if (iterator.next() == null) {
                        throw new NullPointerException();
                    }
                    throw new ClassCastException();
                }
                extraListeners.clear();
                Iterator<EngineView> views = listeners.iterator();
                while (views.hasNext()) {
                    views.next().detachSession();
                }
                listeners.clear();
                imuSource.setSession(0L);
                imuSource.close();
                // Give up this thread's read holds so the write lock can be
                // taken, and take them back afterwards
                ReentrantReadWriteLock lockPair = this.nativeLock;
                ReentrantReadWriteLock.ReadLock readLock = lockPair.readLock();
                int heldReads;
                // A ReentrantReadWriteLock cannot upgrade a read hold to a write hold, so a caller
                // still holding read locks here would block forever. If the thread already holds
                // the write lock, reentry is allowed and no reads are released. For example, two
                // read holds mean two unlocks, the write lock, and then two re-locks.
                if (lockPair.getWriteHoldCount() == 0) {
                    heldReads = lockPair.getReadHoldCount();
                } else {
                    heldReads = 0;
                }
                for (int i = 0; i < heldReads; i++) {
                    readLock.unlock();
                }
                ReentrantReadWriteLock.WriteLock nativeWriteLock = lockPair.writeLock();
                nativeWriteLock.lock();
                try {
                    long h = this.sessionHandle;
                    // Zeroed before destroy so any later reader sees 0 and skips its native call.
                    this.sessionHandle = 0L;
                    if (h != 0L) {
                        SessionNative.nativeDestroy(h);
                    }
                } finally {
                    // Taking the reads back before releasing the write lock is a permitted
                    // downgrade, and it restores the caller's holds exactly.
                    for (int i = 0; i < heldReads; i++) {
                        readLock.lock();
                    }
                    nativeWriteLock.unlock();
                }
            }
        }
    }

    /**
     * Only acts while running. Camera, hands and IMU sensors stop first, then the native session
     * under a read lock, then each attached view's queued frames are cleared under that view's own
     * lock. The views stay attached, so start can resume.
     */
    public final void stopSession() {
        synchronized (stateLock) {
            if (isRunning) {
                isRunning = false;
                CameraStreamController cameraSource = this.cameraSource;
                if (cameraSource != null) {
                    cameraSource.stop();
                }
                this.cameraSource = null;
                HandSource handSource = this.handSource;
                if (handSource != null) {
                    handSource.close();
                }
                this.handSource = null;
                long imuHandle = imuSource.nativeHandle;
                if (imuHandle != 0L) {
                    ImuSource.stopSensors(imuHandle);
                }
                ReentrantReadWriteLock.ReadLock readLock = nativeLock.readLock();
                readLock.lock();
                try {
                    if (sessionHandle != 0L) {
                        SessionNative.nativeStop(sessionHandle);
                    }
                } finally {
                    readLock.unlock();
                }
                Iterator<EngineView> views = listeners.iterator();
                while (views.hasNext()) {
                    EngineView listener = views.next();
                    ReentrantReadWriteLock.ReadLock viewLock = listener.nativeLock.readLock();
                    viewLock.lock();
                    try {
                        if (listener.nativeHandle != 0L) {
                            GlViewNative.nativeClearFrames(listener.nativeHandle);
                        }
                    } finally {
                        viewLock.unlock();
                    }
                }
            }
        }
    }

    public final void start() {
        synchronized (stateLock) {
            if (isClosed) {
                throw new IllegalStateException("the session is closed");
            }
            if (!isRunning) {
                isRunning = true;
                // No zero check is needed: the handle is zeroed only in close, which also sets
                // isClosed under this same lock, and that was checked above.
                SessionNative.nativeStart(sessionHandle);
                long imuHandle = imuSource.nativeHandle;
                // Failure to start sensors is only reported to errorListener; the session keeps
                // running without IMU data.
                if (imuHandle == 0L || !ImuSource.startSensors(imuHandle)) {
                    SessionLogger listener = this.errorListener;
                    if (listener != null) {
                        listener.log("motion sensors could not be started");
                    }
                }
                DisplayManager displayManager = appContext.getSystemService(DisplayManager.class);
                Display display;
                if (displayManager != null) {
                    // Display id 0 is the default display; with no display, rotation falls back to
                    // 0.
                    display = displayManager.getDisplay(0);
                } else {
                    display = null;
                }
                int defaultRotation = EngineView.STABILITY;
                this.rotation = k1.a_2.u(display != null ? display.getRotation() : 0);
                if (config.withHands) {
                    HandSource source = new HandSource(appContext, handCallbacks);
                    CameraStreamInfo camera = this.camera;
                    int orientation = camera.sensorOrientation;
                    int screenRotation = this.rotation;
                    source.rotationDegrees = ((camera.facingBack
                            ? orientation - screenRotation
                            : orientation + screenRotation) % 360 + 360) % 360;
                    // The hand source starts on its own worker handler and is stored for
                    // stopSession and setScreenRotation.
                    source.workerHandler.post(new HandStartTask(source, 0));
                    handSource = source;
                }
                CameraStreamController cs = new CameraStreamController(appContext, cameraCallbacks);
                cs.start();
                cameraSource = cs;
            }
        }
    }

    /**
     * Builds two JSON strings for the native recorder: stream facts and device facts. Locale.ROOT
     * keeps %d in ASCII digits. For example, a 640x480 track gives "track":"640x480". Quotes are
     * stripped from the manufacturer and model so they cannot end the JSON string early.
     */
    public final void startRecording(File file) {
        try {
            synchronized (stateLock) {
                if (isClosed) {
                    throw new IllegalStateException("the session is closed");
                }
                CameraFacts cal = latestTrack;
                Locale locale = Locale.ROOT;
                String trackSize = cal == null ? "" : cal.trackWidth + "x" + cal.trackHeight;
                String displaySize = cal == null ? "" : cal.displayWidth + "x" + cal.displayHeight;
                String json = String.format(locale,
                        "{\"track\":\"%s\",\"display\":\"%s\",\"fps\":%d,\"camera\":\"%s\",\"encoding\":\"%s\"}",
                        trackSize, displaySize, cal != null ? cal.fps : 0, camera.cameraId, "raw grey");
                String extras = String.format(locale,
                        "{\"source\":\"AREngine %s\",\"phone\":\"%s %s\",\"sdk\":%d}",
                        ArEngine.INSTANCE.getVersion(),
                        kotlin.text.StringsKt.replace(Build.MANUFACTURER, "\"", "", false),
                        kotlin.text.StringsKt.replace(Build.MODEL, "\"", "", false),
                        Build.VERSION.SDK_INT);
                String error;
                ReentrantReadWriteLock.ReadLock lock = nativeLock.readLock();
                lock.lock();
                try {
                    // Returns null on success and otherwise an error message; because the closed
                    // check passed, the handle is non-zero here.
                    error = SessionNative.nativeStartRecording(
                            sessionHandle, file.getAbsolutePath(), json, extras, 0);
                } finally {
                    lock.unlock();
                }
                if (error != null) {
                    throw new RecordingException("recording to " + file + " failed: " + error);
                }
                // Recorded only after a successful start, so stopRecording acts only on recordings
                // that actually began.
                recordingFile = file;
                Log.i("AREngine", "session: recording to " + file);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Does nothing when no recording is active. A native stop error is reported to errorListener
     * instead of being thrown, so close can continue. File.length gives 0 if the file does not
     * exist.
     */
    public final void stopRecording() {
        synchronized (stateLock) {
            File doneFile = recordingFile;
            if (doneFile != null) {
                String error = null;
                recordingFile = null;
                ReentrantReadWriteLock.ReadLock readLock = nativeLock.readLock();
                readLock.lock();
                try {
                    if (sessionHandle != 0L) {
                        error = SessionNative.nativeStopRecording(sessionHandle);
                    }
                } finally {
                    readLock.unlock();
                }
                if (error != null) {
                    SessionLogger listener = this.errorListener;
                    if (listener != null) {
                        listener.log("recording to " + doneFile + ": " + error);
                    }
                }
                long length = doneFile.length();
                Log.i("AREngine", "session: recording to " + doneFile + " ended (" + length + " bytes)");
            }
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable escapes unchecked; the
        // RuntimeException return type only lets callers write throw sneakyThrow(x).
        throw (T) thrown;
    }
}
