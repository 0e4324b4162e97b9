/*
 * Feeds camera frames to a MediaPipe hand landmarker in live-stream mode, with at most one frame
 * in flight, and turns each matching result into per-hand records that go to a native ring and to
 * the session listener. createLandmarker builds the landmarker and calls submitNextFrame, which
 * moves the pending frame into the in-flight slot, calls detectAsync and arms a timeout. onResult
 * and onError finish the frame, and releaseFrame clears the slot and submits the next one. An
 * epoch counter, bumped by resetState and createLandmarker, makes callbacks from a replaced
 * landmarker return early. The native ring handle is shared under ringLock and zeroed by
 * destroyRing.
 */
package works.ar.arengine.internal;

import app.bridge.DispatchRunnable;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

import androidx.activity.o_2;
import androidx.emoji2.text.u_2;

import app.frame.Timestamped;

import kotlin.collections.ArrayDeque;
import collections.Releaser;

import com.google.mediapipe.framework.image.ByteBufferImageBuilder;
import com.google.mediapipe.framework.image.MPImage;
import com.google.mediapipe.tasks.components.containers.Category;
import com.google.mediapipe.tasks.components.containers.Landmark;
import com.google.mediapipe.tasks.components.containers.NormalizedLandmark;
import com.google.mediapipe.tasks.core.BaseOptions;
import com.google.mediapipe.tasks.core.Delegate;
import com.google.mediapipe.tasks.vision.core.BaseVisionTaskApi;
import com.google.mediapipe.tasks.vision.core.ImageProcessingOptions;
import com.google.mediapipe.tasks.vision.core.RunningMode;
import com.google.mediapipe.tasks.vision.handlandmarker.HandLandmarker;
import com.google.mediapipe.tasks.vision.handlandmarker.HandLandmarkerResult;

import app.camera.HandLandmarkerOptions;
import app.camera.PendingFrame;
import app.camera.MutableLong;
import app.camera.CameraInfoReader;
import app.camera.ResultCallback;
import app.camera.ErrorCallback;
import app.camera.DetectTimeoutTask;
import app.camera.HandDelegate;
import app.camera.HandRecord;
import app.camera.HandStartTask;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import app.ar.session.SourceCallbacks;

/**
 * Runs MediaPipe hand landmark detection on camera frames and hands the results to the native
 * ring and to the listener.
 */
public final class HandSource implements AutoCloseable {

    // ------------------------------------------------------------------------------ JNI

    public static final int NO_FLAG = 0;

    private static final native boolean nativeConvert(
            ByteBuffer y, int yRowStride,
            ByteBuffer u, ByteBuffer v, int uvRowStride, int uvPixelStride,
            int width, int height, int rotationDegrees, int nativeFormat,
            ByteBuffer out, int outWidth);

    private static final native boolean nativeRgbaFactor(int width, int height, int[] out);

    private static final native long nativeRingCreate();
    private static final native void nativeRingDestroy(long handle);
    /**
     * hands holds handCount records of 128 floats each, in the layout built by onResult.
     */
    private static final native boolean nativeRingPush(long handle, long timestampNanos, long receivedNanos,
            int sourceWidth, int sourceHeight, int handCount, float[] hands);

    // ------------------------------------------------------------------------------------

    public final SourceCallbacks listener;
    public final HandLandmarkerOptions config;
    public final Context appContext;

    /** Worker thread of the landmarker. */
    public final HandlerThread workerThread;
    public final Handler workerHandler;

    /** Holds the pending frame ({@code h}) and the in-flight frame ({@code i}) under the lock {@code g}. */
    public final u_2 framePool = new u_2(5);

    /** Finished frames, kept up to {@link #MAX_QUEUED_FRAMES}. */
    public final ArrayDeque frameQueue = new ArrayDeque();
    /**
     * enqueueFrame drops new frames once this many are queued rather than evicting older ones.
     */
    private static final int MAX_QUEUED_FRAMES = 3;

    /** Guards the native ring handle. */
    public final Object ringLock = new Object();
    /**
     * Zero means no ring, either because creation returned zero or because destroyRing already
     * ran; every use checks it under ringLock before calling native code.
     */
    public long ringHandle;

    /**
     * Set once by close and never cleared; onResult, onError, submitNextFrame and createLandmarker
     * return early once it is true.
     */
    public volatile boolean closed;
    /** Bumped on every reset and recreation; callbacks from an older landmarker compare against it. */
    public volatile int epoch;

    public volatile int state;

    /** Rotation of the track frames to upright, in degrees; set by the session. */
    public volatile int rotationDegrees;

    /**
     * Read without the pool lock by onResult and onError; releaseFrame compares it by identity
     * with the frame it is handed.
     */
    public volatile PendingFrame inFlight;
    /** Set on the first result of the current landmarker; until then a GPU error falls back to the CPU. */
    public volatile boolean hasResult;

    /** When the creation of the current landmarker started. */
    public long createdAtNanos;

    /** Time of the first submission to the current landmarker. */
    public volatile long firstDetectNanos;

    /**
     * Incremented on each successful submission to give that frame's timeout task a distinct
     * token.
     */
    public long frameCounter;

    /**
     * Holds "GPU", "CPU" or "none"; it is attached to every result batch and checked by onError
     * for the GPU fallback.
     */
    public volatile String delegateName;

    public final AtomicLong frameCount = new AtomicLong();
    public final AtomicLong dropCount = new AtomicLong();
    public final AtomicLong closeCount = new AtomicLong();
    /**
     * detectCount counts accepted detectAsync calls, resultCount counts matched results, and
     * errorCount counts handled errors and failed creations.
     */
    public final AtomicLong detectCount = new AtomicLong();
    public final AtomicLong resultCount = new AtomicLong();
    public final AtomicLong errorCount = new AtomicLong();
    public final AtomicLong staleCount = new AtomicLong();

    /**
     * When it holds TRUE on the calling thread, close posts its work instead of blocking on the
     * worker.
     */
    public final ThreadLocal threadFlag;
    /**
     * Holds the last millisecond timestamp given to detectAsync; Long.MIN_VALUE means none yet for
     * the current landmarker.
     */
    public final MutableLong timestamps;

    public HandLandmarker landmarker;
    /**
     * Model bytes are read once and rewound for every later landmarker.
     */
    public ByteBuffer modelBuffer;

    public int[] indexPair;

    public final int[] scratch;

    /**
     * The worker thread and native ring exist from construction on, so each instance needs close
     * to stop the thread and free the ring; no landmarker exists until createLandmarker runs.
     */
    public HandSource(Context context, SourceCallbacks listener) {
        config = new HandLandmarkerOptions();

        this.listener = listener;
        this.appContext = context.getApplicationContext();

        HandlerThread thread = new HandlerThread("AREngineHands");
        thread.start();

        workerThread = thread;
        workerHandler = new Handler(workerThread.getLooper());
        ringHandle = nativeRingCreate();

        threadFlag = new ThreadLocal();
        timestamps = new MutableLong();
        timestamps.value = Long.MIN_VALUE;

        delegateName = "none";
        indexPair = new int[] { 0, 0 };
        scratch = new int[3];
    }

    /**
     * Public entry to the native converter; arguments and the boolean result pass through
     * unchanged.
     */
    public static final boolean convert(
            ByteBuffer y, int yRowStride,
            ByteBuffer u, ByteBuffer v, int uvRowStride, int uvPixelStride,
            int width, int height, int rotationDegrees, int nativeFormat,
            ByteBuffer out, int outWidth) {
        return nativeConvert(y, yRowStride, u, v, uvRowStride, uvPixelStride, width, height, rotationDegrees,
                nativeFormat, out, outWidth);
    }

    public static final boolean rgbaFactor(int width, int height, int[] out) {
        return nativeRgbaFactor(width, height, out);
    }

    /**
     * A second call returns at once. On the worker thread, close tears down inline. On an
     * unflagged thread, it posts a task, waits up to 5 s, quits the looper, joins for up to 2 s,
     * then frees the ring. On a flagged thread, it only posts, and frees the ring itself only if
     * posting fails.
     */
    @Override
    public final void close() {
        if (closed) {
            return;
        }
        closed = true;

        // Nothing queued behind this call could run first, so the state is reset and the ring
        // freed before the looper is asked to quit.
        if (Looper.myLooper() == workerThread.getLooper()) {
            resetState();
            destroyRing();
            workerThread.quitSafely();
            return;
        }

        if (Boolean.TRUE.equals(threadFlag.get())) {
            // This thread must not block on the worker
        } else {
            try {
                CountDownLatch done = new CountDownLatch(1);
                // The wait happens only if the post was accepted; Handler.post returns false when
                // the looper is exiting.
                boolean posted = workerHandler.post(new DispatchRunnable(this, done, 8));

                if (posted) {
                    done.await(5L, TimeUnit.SECONDS);
                }

                workerThread.quitSafely();
                // The bounded join means close can return while the worker thread is still alive;
                // the ring is freed afterwards either way.
                workerThread.join(2000L);
            } catch (InterruptedException e) {
                // closed is already set, so no later close() frees the ring; it is freed here.
                workerThread.quitSafely();
                destroyRing();
                throw rethrow(e);
            }

            destroyRing();
            return;
        }

        if (!workerHandler.post(new HandStartTask(this, 1))) {
            // The worker has already gone away. Nobody can need the ring any more.
            destroyRing();
        }
    }

    /**
     * Bumping the epoch first makes callbacks already queued by the old landmarker fail their
     * epoch check; then the landmarker is closed and both pool slots are released and nulled under
     * the pool lock.
     */
    public final void resetState() {
        epoch++;
        closeLandmarker();

        synchronized (framePool.g) {
            Releaser.releaseAll(new Object[] { framePool.h, framePool.i });
            framePool.h = null;
            framePool.i = null;
        }

        inFlight = null;
    }

    /**
     * The field is cleared before close is called, so a throwing close still leaves no landmarker
     * referenced; the failure is logged, not thrown.
     */
    public final void closeLandmarker() {
        BaseVisionTaskApi landmarker = this.landmarker;
        if (landmarker == null) {
            return;
        }
        this.landmarker = null;

        try {
            landmarker.close();
        } catch (Exception err) {
            SourceCallbacks.logHands("hands: closing the landmarker failed: " + err);
        }
    }

    /**
     * After the first call the handle is zero, so repeated calls from the different close paths do
     * nothing.
     */
    public final void destroyRing() {
        synchronized (ringLock) {
            long handle = ringHandle;
            if (handle != 0L) {
                nativeRingDestroy(handle);
            }
            ringHandle = 0L;
        }
    }

    /**
     * Clears the in-flight slot and recreates the landmarker with useGpu false, so a failure there
     * does not fall back again. The epoch bump in createLandmarker silences the old GPU
     * landmarker's callbacks.
     */
    public final void fallBackToCpu(String reason) {
        SourceCallbacks.logHands("hands: " + reason + "; falling back to the CPU");

        synchronized (framePool.g) {
            framePool.i = null;
        }

        inFlight = null;
        createLandmarker(false);
    }

    /** Clears the in-flight slot, optionally keeps its frame in the queue, and submits the next frame. */
    public final void releaseFrame(int requestEpoch, PendingFrame matchedFrame, boolean keepSlot) {
        if (requestEpoch != epoch) {
            return;
        }

        PendingFrame current;
        synchronized (framePool.g) {
            if (matchedFrame != null && inFlight != matchedFrame) {
                return;
            }
            current = (PendingFrame) framePool.i;
            framePool.i = null;
        }

        // Only the frame actually taken from the slot is queued, subject to the MAX_QUEUED_FRAMES
        // cap.
        if (keepSlot && current != null) {
            enqueueFrame(current);
        }
        inFlight = null;
        // The slot is emptied first because submitNextFrame returns while a frame is in flight.
        submitNextFrame();
    }

    /** Result listener of the landmarker created in {@code requestEpoch}. */
    public final void onResult(int requestEpoch, HandLandmarkerResult result) {
        // Arrival time is taken before any check, so it is not skewed by the work below.
        long tsNanos = SystemClock.elapsedRealtimeNanos();

        if (requestEpoch != epoch || closed) {
            return;
        }

        PendingFrame current = inFlight;
        // Results are matched by the adjusted millisecond timestamp from submitNextFrame, so a
        // result whose frame was already released or replaced is logged and dropped.
        if (current == null || result.timestampMs() != current.timestampMs) {
            SourceCallbacks.logHands("hands: result for " + result.timestampMs() + " ms does not match the frame in flight ("
                    + (current != null ? current.timestampMs : null) + ")");
            return;
        }

        // From here on, onError no longer falls back to the CPU and new timeouts use
        // flightTimeoutMs.
        if (!hasResult) {
            hasResult = true;
        }

        resultCount.incrementAndGet();

        List<List<NormalizedLandmark>> frameNorms;
        List<List<Landmark>> frameWorlds;
        List<List<Category>> frameHands;

        frameNorms = result.landmarks();
        frameWorlds = result.worldLandmarks();
        frameHands = result.handedness();

        int fW = current.frameWidth;
        int fH = current.frameHeight;

        List<HandRecord> records;
        records = new ArrayList(2);

        // 128 floats per hand for the ring: side, confidence, 21 scaled [x,y,z] and 21 metric [x,y,z].
        float[] flat;
        // Sized for at most two hands; three detections still give 256 floats. A skipped detection
        // can leave the second record zero, and the handCount passed to the ring says how many
        // records are valid.
        flat = new float[128 * Math.min(frameNorms.size(), 2)];
        int writePos;

        writePos = 0;
        // writePos counts accepted hands and stops the loop at two; handIndex still indexes the
        // world and handedness lists, keeping them aligned with the raw detection when one is
        // skipped.
        for (int handIndex = 0; handIndex < frameNorms.size() && writePos != 2; handIndex++) {
            List rawList;
            rawList = (List) frameNorms.get(handIndex);
            // A detection without exactly 21 landmarks takes no record at all.
            if (rawList.size() != 21) {
                continue;
            }

            float[] normalised;
            normalised = new float[63];
            for (int lm = 0; lm < 21; lm++) {
                normalised[lm * 3 + 0] = ((NormalizedLandmark) rawList.get(lm)).x();
                normalised[lm * 3 + 1] = ((NormalizedLandmark) rawList.get(lm)).y();
                normalised[lm * 3 + 2] = ((NormalizedLandmark) rawList.get(lm)).z();
            }

            // NaN marks every metric coordinate as missing when this hand's world landmarks are
            // absent or do not number 21.
            float[] metric;
            metric = new float[63];
            for (int i = 0; i < metric.length; i++) {
                metric[i] = Float.NaN;
            }

            List hand;
            hand = (List) kotlin.collections.CollectionsKt.getOrNull(frameWorlds, handIndex);
            if (hand != null && hand.size() == 21) {
                int lm = 0;
                for (Iterator iterator = hand.iterator(); iterator.hasNext(); lm++) {
                    Landmark landmark = (Landmark) iterator.next();
                    int c = lm * 3;
                    metric[c] = landmark.x();
                    metric[c + 1] = landmark.y();
                    metric[c + 2] = landmark.z();
                }
            }

            List handLabels = (List) kotlin.collections.CollectionsKt.getOrNull(frameHands, handIndex);
            Category leadingLabel = (handLabels != null) ? (Category) kotlin.collections.CollectionsKt.firstOrNull(handLabels) : null;
            String labelName = (leadingLabel != null) ? leadingLabel.categoryName() : null;
            int side;
            // Side codes: "Right" is 0, "Left" is 1, and any other or missing label is -1.
            if ("Right".equals(labelName)) {
                side = 0;
            } else if ("Left".equals(labelName)) {
                side = 1;
            } else {
                side = -1;
            }

            // Takes the score of the first handedness category, or NaN when there is none.
            float confidence;
            if (leadingLabel != null) {
                confidence = leadingLabel.score();
            } else {
                confidence = Float.NaN;
            }

            // Layout at writePos*128: [0] side, [1] confidence, [2..64] 21 points of pixel x,
            // pixel y and raw z, [65..127] 21 metric xyz. On a 640x480 frame, normalised (0.5,
            // 0.25, z) becomes (320, 120, z).
            int record = writePos * 128;
            flat[record] = side;
            flat[record + 1] = confidence;
            for (int lm = 0; lm < 21; lm++) {
                flat[record + 2 + lm * 3 + 0] = normalised[lm * 3 + 0] * fW;
                flat[record + 2 + lm * 3 + 1] = normalised[lm * 3 + 1] * fH;
                flat[record + 2 + lm * 3 + 2] = normalised[lm * 3 + 2];
            }
            System.arraycopy(metric, 0, flat, record + 65, 63);

            // Each record gets its own scaled copy from flat and this hand's freshly allocated
            // metric array.
            records.add(new HandRecord(side, confidence, Arrays.copyOfRange(flat, record + 2, record + 65), metric));
            writePos++;
        }

        // Once destroyRing has run, results still reach the listener but not the ring.
        synchronized (ringLock) {
            if (ringHandle != 0L) {
                nativeRingPush(ringHandle, current.timestampNanos, tsNanos, current.sourceWidth, current.sourceHeight,
                        writePos, flat);
            }
        }

        Timestamped tracked;
        tracked = new Timestamped(current.timestampNanos, delegateName, records);
        // The follow-up post is in finally, so it is queued even if the listener throws.
        try {
            listener.pushHands(tracked);
        } finally {
            workerHandler.post(new o_2(this, requestEpoch, 3, current));
        }
    }

    /** Error listener of the landmarker created in {@code workerEpoch}. */
    public final void onError(int workerEpoch, String message) {
        if (workerEpoch != epoch || closed) {
            return;
        }
        errorCount.incrementAndGet();

        if ("GPU".equals(delegateName)
                && config.delegate == HandDelegate.AUTO
                && !hasResult) {
            fallBackToCpu("GPU failed before its first result (" + message + ")");
            return;
        }

        listener.logError("hands: " + message + " (delegate " + delegateName + ")");
        releaseFrame(workerEpoch, inFlight, false);
    }

    /** Submits the pending frame to the landmarker when no frame is in flight. */
    public final void submitNextFrame() {
        HandLandmarker landmarker = this.landmarker;
        if (landmarker == null || closed) {
            return;
        }

        PendingFrame frame;
        synchronized (framePool.g) {
            if (framePool.i != null) {
                return;
            }
            frame = (PendingFrame) framePool.h;
            if (frame == null) {
                return;
            }
            framePool.h = null;
            framePool.i = frame;
        }

        inFlight = frame;
        int workerEpoch;
        workerEpoch = epoch;

        // LIVE_STREAM needs strictly increasing millisecond timestamps.
        long ts;
        long next;
        // Frames at 1000.4 ms and 1000.9 ms both floor to 1000, so the second is sent as 1001; the
        // adjusted value is kept on the frame for matching in onResult.
        ts = frame.timestampNanos / 1000000L;
        next = timestamps.value;
        if (next != Long.MIN_VALUE && ts <= next) {
            ts = next + 1L;
        }
        timestamps.value = ts;
        frame.timestampMs = ts;

        ((Buffer) frame.buffer).rewind();

        try {
            // The buffer was rewound first so the builder reads it from position zero; rotation
            // reaches MediaPipe through ImageProcessingOptions, not by turning the pixels.
            MPImage mpImage = new ByteBufferImageBuilder(frame.buffer, frame.bufferWidth, frame.bufferHeight, 1).build();
            ImageProcessingOptions options = ImageProcessingOptions.builder()
                    .setRotationDegrees(frame.rotationDegrees).build();
            frame.submittedAtNanos = SystemClock.elapsedRealtimeNanos();
            // Only the first submission after each createLandmarker is recorded, since
            // createLandmarker resets this to zero.
            if (firstDetectNanos == 0L) {
                firstDetectNanos = frame.submittedAtNanos;
            }
            landmarker.detectAsync(mpImage, options, frame.timestampMs);
            detectCount.incrementAndGet();
        } catch (Exception err) {
            // A synchronous failure goes through onError with this frame's epoch, so it can
            // trigger the CPU fallback or release the slot.
            onError(workerEpoch, "detectAsync failed: " + err);
            return;
        }

        // The token is assigned only after detectAsync succeeds. The delay is firstResultTimeoutMs
        // until the first result and flightTimeoutMs after it.
        long flightToken = ++frameCounter;
        long timeoutMs = hasResult
                ? config.flightTimeoutMs
                : config.firstResultTimeoutMs;

        workerHandler.postDelayed(
                new DetectTimeoutTask(workerEpoch, this, flightToken, frame, timeoutMs), timeoutMs);
    }

    /**
     * Appends only while fewer than MAX_QUEUED_FRAMES are held; a fourth frame is discarded.
     */
    public final void enqueueFrame(PendingFrame frame) {
        synchronized (frameQueue) {
            if (frameQueue.getSize() < MAX_QUEUED_FRAMES) {
                frameQueue.addLast(frame);
            }
        }
    }

    static {
        System.loadLibrary("arengine");
    }

    /** (Re)creates the landmarker on the GPU or the CPU delegate. */
    public final void createLandmarker(boolean useGpu) {
        if (closed) {
            return;
        }
        closeLandmarker();
        int workerEpoch = ++epoch;

        hasResult = false;
        firstDetectNanos = 0L;
        timestamps.value = Long.MIN_VALUE;

        try {
            // The asset is read through CameraInfoReader only while no buffer is cached; a failed
            // read leaves modelBuffer null for the next attempt.
            ByteBuffer buffer = modelBuffer;
            if (buffer == null) {
                Context ctx = appContext;
                buffer = CameraInfoReader.readAssetBuffer(ctx, config.modelAsset);
                modelBuffer = buffer;
            }

            buffer.rewind();

            BaseOptions baseOptions = BaseOptions.builder()
                    .setModelAssetBuffer(buffer)
                    .setDelegate(useGpu ? Delegate.GPU : Delegate.CPU)
                    .build();

            HandLandmarker.HandLandmarkerOptions options = HandLandmarker.HandLandmarkerOptions.builder()
                    .setBaseOptions(baseOptions)
                    .setRunningMode(RunningMode.LIVE_STREAM)
                    .setNumHands(config.numHands)
                    .setResultListener(new ResultCallback(this, workerEpoch))
                    .setErrorListener(new ErrorCallback(this, workerEpoch))
                    .build();

            createdAtNanos = SystemClock.elapsedRealtimeNanos();
            landmarker = HandLandmarker.createFromOptions(appContext, options);
            delegateName = useGpu ? "GPU" : "CPU";

            SourceCallbacks.logHands("hands: landmarker created on the " + delegateName + " in "
                    + String.format(Locale.ROOT, "%.1f",
                    new Object[] { (SystemClock.elapsedRealtimeNanos() - createdAtNanos) / 1e6 })
                    + " ms (requested " + config.delegate + ")");

            // Starts any frame that became pending while no landmarker existed.
            submitNextFrame();
        } catch (Exception err) {
            // A GPU failure under AUTO tries the CPU once. A CPU failure, or a GPU failure with a
            // fixed delegate, leaves no landmarker and delegateName "none", and reports to the
            // listener.
            landmarker = null;
            if (useGpu && config.delegate == HandDelegate.AUTO) {
                fallBackToCpu("GPU landmarker could not be created: " + err);
                return;
            }
            delegateName = "none";
            errorCount.incrementAndGet();
            listener.logError("hands: landmarker could not be created on the " + (useGpu ? "GPU" : "CPU") + ": " + err);
        }
    }

    /** Rethrows a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
