/*
 * Drives a Camera2 capture on its own handler thread and walks a ladder of stream plans until one
 * delivers frames near its target rate. start creates the camera thread and posts a first task to
 * it. configureRung builds the ImageReaders, per-reader listeners, a frame joiner and the capture
 * session for one rung, and tags every callback with a generation number. evaluateDelivery
 * measures the per-reader timestamps of the current generation. It then either moves to the next
 * rung through tryRung, or publishes crop-corrected intrinsics and camera facts to the AR session,
 * its native side, its engine views and the player. stop tears the thread down and clears
 * cameraThread so start can run again.
 */
package app.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.OutputConfiguration;
import android.hardware.camera2.params.SessionConfiguration;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.util.Range;

import app.ar.session.ArSession;
import app.ar.session.CameraFacts;
import app.device.CameraIntrinsics;
import app.ar.session.EngineView;
import app.ar.session.SourceCallbacks;
import app.bridge.DispatchRunnable;
import app.player.SessionLogger;

import collections.CollectionUtils;
import collections.CollectionUtils2;
import kotlin.collections.EmptyList;
import collections.ListChecks;
import collections.Releaser;


import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import works.ar.arengine.internal.PlayerNative;
import works.ar.arengine.internal.SessionNative;

public final class CameraStreamController {

    public final Context context;
    public final SourceCallbacks listener;
    public Object options;
    public FrameSize frameSize;

    public Handler cameraHandler;
    public HandlerThread cameraThread;
    /**
     * Bumped by each start, so every start's CaptureGate is built with its own number.
     */
    public volatile int startCount;
    /**
     * Gate of the latest start; evaluateDelivery does nothing while it is null or already marked
     * ready.
     */
    public volatile CaptureGate startToken;
    /**
     * Recreated per rung with one slot per reader; tryRung flushes it before the old readers are
     * handed off.
     */
    public FrameJoiner deliveryTracker;

    /**
     * Characteristics of the chosen camera; configureRung does nothing while it is null, and
     * buildRequest reads it without a null check, so it must be set before either runs.
     */
    public CameraStreamInfo settings;
    /**
     * Stream plans tried in order; rungIndex points into it, and its last index marks the final
     * fallback.
     */
    public List<StreamPlan> rungs;
    public int rungIndex;
    /**
     * Incremented by every configureRung; reader, stream and session callbacks are created with
     * the current value, and evaluateDelivery ignores calls carrying any other.
     */
    public int generation;
    public CameraDevice cameraDevice;
    public CameraCaptureSession captureSession;
    /**
     * Replaced wholesale per rung; tryRung moves the previous list into closeables.
     */
    public List readers; // List<ImageReader>
    public final ArrayList closeables;
    public boolean sessionReady;
    /**
     * Set on the first evaluateDelivery of a rung so the measurement runs once per rung;
     * configureRung clears it.
     */
    public boolean measuring;
    public boolean deliveryPending;
    /**
     * Parallel to readers, so list k holds reader k's timestamps; configureRung replaces it with
     * fresh empty lists each rung.
     */
    public Object frameTimestamps; // one List<Long> per reader
    public AeState exposureState;
    /**
     * Passed to buildRequest by startRepeating; configureRung resets it to false so each rung
     * starts with plain AE.
     */
    public boolean exposurePriority;
    public final SessionCaptureCallback sessionCallback;
    /**
     * Read by evaluateDelivery for the crop region, exposure time and sensitivity; configureRung
     * clears it per rung.
     */
    public TotalCaptureResult lastResult;
    /**
     * Outcome of the session-configuration check: FALSE fails the rung, while null means the check
     * was not run or the device could not answer, and the rung still proceeds.
     */
    public Boolean sessionSupported;
    /**
     * RungAttempt records appended by rungFailed and evaluateDelivery as the ladder is walked.
     */
    public final ArrayList results;

    public boolean paused;

    /**
     * Starts with empty lists, a zero frame size and a zero AE state; nothing touches the camera
     * until start.
     */
    public CameraStreamController(Context context, SourceCallbacks listener) {
        this.context = context;
        this.listener = listener;
        EmptyList empty = EmptyList.INSTANCE;
        this.options = empty;
        this.frameSize = new FrameSize(0, 0);
        this.rungs = empty;
        this.results = new ArrayList();
        this.readers = empty;
        this.closeables = new ArrayList();
        this.frameTimestamps = empty;
        this.exposureState = new AeState(0, false);
        this.sessionCallback = new SessionCaptureCallback(this);
    }

    /**
     * Closes each reader in turn; an exception from one close is swallowed so the rest are still
     * closed.
     */
    public static void closeReaders(List list) {
        for (Object obj : list) {
            try {
                ((ImageReader) obj).close();
            } catch (Exception ignored) {}
        }
    }

    /**
     * Installs the repeating request for the current rung on the open session.
     */
    public final boolean startRepeating() {
        SourceCallbacks listener = this.listener;
        CameraDevice device = this.cameraDevice;
        if (device != null) {
            CameraCaptureSession session = this.captureSession;
            if (session != null) {
                try {
                    // The request is rebuilt from the current rung and exposurePriority on each
                    // call, and results go to sessionCallback on the camera handler; true means
                    // the request was installed.
                    session.setRepeatingRequest(buildRequest(device, (List<? extends ImageReader>) this.readers, (StreamPlan) ((List) this.rungs).get(this.rungIndex), this.exposurePriority), this.sessionCallback, this.cameraHandler);
                    return true;
                } catch (CameraAccessException e) {
                    listener.logError("setRepeatingRequest failed: " + e);
                    return false;
                } catch (IllegalStateException e) {
                    listener.logError("setRepeatingRequest failed: " + e);
                    return false;
                }
            }
        }
        // No device or session is open, so nothing was installed.
        return false;
    }

    /**
     * Builds a record-template request targeting every reader surface, with auto control, AE on,
     * an AE frame-rate range picked for the plan's fps and fixed settings for the optional modes.
     * A CameraAccessException from createCaptureRequest leaves unchecked through sneakyThrow, so
     * callers that catch CameraAccessException still receive it.
     */
    public final CaptureRequest buildRequest(CameraDevice cameraDevice, List<? extends ImageReader> readers, StreamPlan streamPlan, boolean exposurePriority) {
        try {
            CameraStreamInfo cameraStreamInfo = this.settings;
            ArrayList fpsRanges = cameraStreamInfo.fpsRanges;
            CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
            Iterator iterator = readers.iterator();
            while (iterator.hasNext()) {
                builder.addTarget(((ImageReader) iterator.next()).getSurface());
            }
            builder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
            builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
            int fps = streamPlan.fps;
            kotlin.ranges.IntRange range = null;
            int size = fpsRanges.size();
            // An exact range [fps, fps] wins first: with ranges [15,30], [24,30], [30,30] and fps
            // 30, [30,30] is chosen here.
            int index = 0;
            while (index < size) {
                kotlin.ranges.IntRange candidate = (kotlin.ranges.IntRange) fpsRanges.get(index);
                index++;
                if (candidate.getFirst() == fps && candidate.getLast() == fps) {
                    range = candidate;
                    break;
                }
            }
            if (range == null) {
                // No fixed range at the target fps: take the range ending there with the highest lower bound.
                ArrayList arrayList = new ArrayList();
                int size1 = fpsRanges.size();
                int index1 = 0;
                while (index1 < size1) {
                    Object candidate = fpsRanges.get(index1);
                    index1++;
                    if (((kotlin.ranges.IntRange) candidate).getLast() == fps) {
                        arrayList.add(candidate);
                    }
                }
                // With only [15,30] and [24,30] ending at 30, [24,30] wins; on equal lower bounds
                // the earlier range stays, since only a strictly larger bound replaces it.
                Iterator it = arrayList.iterator();
                Object best = null;
                if (it.hasNext()) {
                    best = it.next();
                    if (it.hasNext()) {
                        int max = ((kotlin.ranges.IntRange) best).getFirst();
                        do {
                            Object next = it.next();
                            int lower = ((kotlin.ranges.IntRange) next).getFirst();
                            if (max < lower) {
                                best = next;
                                max = lower;
                            }
                        } while (it.hasNext());
                    }
                }
                range = (kotlin.ranges.IntRange) best;
            }
            // When no range ends at the target fps, no AE frame-rate range is set and the
            // template's value is kept.
            if (range != null) {
                builder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, new Range<>(range.getFirst(), range.getLast()));
            }
            // Video stabilization is always off. Each optional mode below is set only when its
            // flag check passes. OIS and distortion correction go off, AF goes to continuous video,
            // and noise reduction and edge go to FAST.
            builder.set(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE, CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_OFF);
            if (kotlin.collections.ArraysKt.contains(cameraStreamInfo.capabilities, 0)) {
                builder.set(CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE, CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE_OFF);
            }
            if (kotlin.collections.ArraysKt.contains(cameraStreamInfo.noiseReductionModes, 3)) {
                builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO);
            }
            if (kotlin.collections.ArraysKt.contains(cameraStreamInfo.videoStabilizationModes, 1)) {
                builder.set(CaptureRequest.NOISE_REDUCTION_MODE, CaptureRequest.NOISE_REDUCTION_MODE_FAST);
            }
            if (kotlin.collections.ArraysKt.contains(cameraStreamInfo.edgeModes, 1)) {
                builder.set(CaptureRequest.EDGE_MODE, CaptureRequest.EDGE_MODE_FAST);
            }
            if (kotlin.collections.ArraysKt.contains(cameraStreamInfo.distortionModes, 0)) {
                builder.set(CaptureRequest.DISTORTION_CORRECTION_MODE, CaptureRequest.DISTORTION_CORRECTION_MODE_OFF);
            }
            // Below API 36 the exposurePriority flag has no effect on the request.
            if (exposurePriority && Build.VERSION.SDK_INT >= 36) {
                builder.set(new CaptureRequest.Key<Integer>("android.control.aePriorityMode", int.class), 2);
                // Sensor exposure time is in nanoseconds, so this asks for 4 ms.
                builder.set(CaptureRequest.SENSOR_EXPOSURE_TIME, 4000000L);
            }
            CaptureRequest builtRequest = builder.build();
            return builtRequest;
        } catch (Throwable thrown) {
            // Any failure, checked or not, leaves unchanged.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Configures one rung: opens display (and optional track) ImageReaders, wires per-reader callbacks
     * to the delivery tracker and creates the capture session.
     */
    public final void configureRung(int i) {
        // Without an open device and loaded settings the call does nothing, leaving rungIndex and
        // generation unchanged.
        CameraDevice cameraDevice = this.cameraDevice;
        if (cameraDevice != null) {
            CameraStreamInfo settings = this.settings;
            if (settings != null) {
                this.rungIndex = i;
                StreamPlan streamPlan = (StreamPlan) ((List) this.rungs).get(i);
                // The new generation marks callbacks created for the previous rung's readers and
                // session as stale.
                int generation = this.generation + 1;
                this.generation = generation;
                this.sessionReady = false;
                this.measuring = false;
                this.deliveryPending = false;
                Boolean supported = null;
                this.lastResult = null;
                this.exposurePriority = false;
                this.exposureState = new AeState(0, false);
                this.sessionSupported = null;
                FrameSize display = streamPlan.display;
                FrameSize track = streamPlan.track;
                // Both readers use YUV_420_888 with up to 4 images buffered. The display reader is
                // always first, so position 0 of readers and of the timestamp lists belongs to the
                // display stream.
                ArrayList readers = Releaser.listOf(new ImageReader[]{ImageReader.newInstance(display.width, display.height, ImageFormat.YUV_420_888, 4),
                        track != null ? ImageReader.newInstance(track.width, track.height, ImageFormat.YUV_420_888, 4) : null});
                this.readers = readers;
                ArrayList timestamps = new ArrayList(CollectionUtils2.copy(readers));
                int size = readers.size();
                int index = 0;
                // One empty timestamp list per reader, in reader order.
                while (index < size) {
                    index++;
                    timestamps.add(new ArrayList());
                }
                this.frameTimestamps = timestamps;
                this.deliveryTracker = new FrameJoiner(readers.size(), new androidx.activity.j0_2(6), new StreamCallback(this, generation));
                int size1 = readers.size();
                int readerIndex = 0;
                int position = 0;
                while (position < size1) {
                    ImageReader reader = (ImageReader) readers.get(position);
                    position++;
                    int next = readerIndex + 1;
                    if (readerIndex < 0) {
                        ListChecks.throwIndexOverflow();
                        throw null;
                    }
                    // Each listener gets the reader's position, matching its index in readers and
                    // frameTimestamps, plus the generation so late images from an abandoned rung
                    // can be recognised.
                    reader.setOnImageAvailableListener(new ImageReaderListener(this, generation, readerIndex), this.cameraHandler);
                    readerIndex = next;
                }
                ArrayList<OutputConfiguration> outputs = new ArrayList<>(CollectionUtils2.copy(readers));
                int size2 = readers.size();
                int outputIndex = 0;
                while (outputIndex < size2) {
                    ImageReader reader = (ImageReader) readers.get(outputIndex);
                    outputIndex++;
                    OutputConfiguration configuration = new OutputConfiguration(reader.getSurface());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        androidx.activity.OutputConfigurationApi33.h(configuration);
                    }
                    outputs.add(configuration);
                }
                // State callbacks carry the generation so that a session finishing after a newer
                // rung started can be told apart.
                SessionConfiguration sessionConfiguration = new SessionConfiguration(SessionConfiguration.SESSION_REGULAR, outputs, new HandlerExecutor(this, 0), new SessionStateCallback(generation, this));
                try {
                    // Session parameters come from the same builder but with exposure priority
                    // off, in line with the reset of exposurePriority above.
                    sessionConfiguration.setSessionParameters(buildRequest(cameraDevice, readers, streamPlan, false));
                    try {
                        // An UnsupportedOperationException leaves supported null, so the rung goes
                        // ahead untested; only an explicit FALSE or an IllegalArgumentException
                        // fails it here.
                        supported = cameraDevice.isSessionConfigurationSupported(sessionConfiguration);
                    } catch (UnsupportedOperationException e) {
                    } catch (IllegalArgumentException e) {
                        supported = Boolean.FALSE;
                    }
                    this.sessionSupported = supported;
                    if (Boolean.FALSE.equals(supported)) {
                        rungFailed(streamPlan, "session configuration not supported");
                    } else {
                        Object rung = streamPlan.rung;
                        // The log shows "same" when the plan has no separate track stream.
                        Object trackLabel = track == null ? "same" : track;
                        String msg = "rung " + rung + ": display " + display + ", track " + trackLabel + " at " + streamPlan.fps
                                + " fps (camera " + settings.cameraId + ")";
                        SourceCallbacks.logCamera(msg);
                        cameraDevice.createCaptureSession(sessionConfiguration);
                    }
                } catch (CameraAccessException e) {
                    rungFailed(streamPlan, "createCaptureSession failed: " + e);
                } catch (IllegalStateException e) {
                    rungFailed(streamPlan, "createCaptureSession failed: " + e);
                }
            }
        }
    }

    /**
     * Judges whether the current rung delivers frames fast enough. It runs at most once per rung,
     * only for the current generation i and only while the start gate exists and is not ready. A
     * rung passes when every reader's measured rate is at least 90% of target; otherwise the next
     * rung is tried, except that the last rung is kept if every reader got two frames. On
     * acceptance it publishes intrinsics and camera facts.
     */
    public final void evaluateDelivery(int i) {
        if (i == this.generation && !this.measuring) {
            CaptureGate token = this.startToken;
            if (token != null && !token.ready) {
                this.measuring = true;
                StreamPlan plan = (StreamPlan) ((List) this.rungs).get(this.rungIndex);
                // Expected frame interval in nanoseconds, by integer division: 1000000000 / 30 =
                // 33333333 at 30 fps.
                long expectedNs = 1000000000L / plan.fps;
                Object timestamps = this.frameTimestamps;
                ArrayList measured = new ArrayList(CollectionUtils2.copy((Iterable) timestamps));
                Iterator streams = ((Iterable) timestamps).iterator();
                while (streams.hasNext()) {
                    Collection collection = (List) streams.next();
                    int size = collection.size();
                    long[] stamps = new long[size];
                    Iterator values = collection.iterator();
                    int index = 0;
                    while (values.hasNext()) {
                        stamps[index] = ((Number) values.next()).longValue();
                        index++;
                    }
                    IntervalSummary summary;
                    // Fewer than two timestamps give no interval, so fps is NaN and the reader
                    // cannot pass the rate check.
                    if (size < 2) {
                        summary = new IntervalSummary(size, Double.NaN, Double.NaN, 0L, 0L, 0);
                    } else {
                        // Frames missing between consecutive timestamps, judged against the expected interval.
                        int dropped = 0;
                        long minGap = Long.MAX_VALUE;
                        long maxGap = Long.MIN_VALUE;
                        for (int k = 1; k < size; k++) {
                            long gap = stamps[k] - stamps[k - 1];
                            if (gap < minGap) {
                                minGap = gap;
                            }
                            if (gap > maxGap) {
                                maxGap = gap;
                            }
                            if (expectedNs > 0L) {
                                double ratio = (double) gap / expectedNs;
                                if (Double.isNaN(ratio)) {
                                    throw new IllegalArgumentException("Cannot round NaN value.");
                                }
                                // At 30 fps a 100 ms gap gives ratio 3.0, rounded to 3, counting 2
                                // dropped frames; a 40 ms gap rounds to 1 and counts none.
                                long round = Math.round(ratio);
                                if (round > 1L) {
                                    dropped += (int) (round - 1L);
                                }
                            }
                        }
                        int intervals = size - 1;
                        double span = stamps[intervals] - stamps[0];
                        // Rate over the whole span: 31 stamps spanning 1.0 s give 30 intervals and
                        // 30 fps; a zero span gives NaN.
                        double fps = span > 0.0 ? intervals / (1e-09 * span) : Double.NaN;
                        summary = new IntervalSummary(size, fps, span / intervals, minGap, maxGap, dropped);
                    }
                    // measured ends up holding one rate per reader, display first.
                    measured.add(Double.valueOf(summary.fps));
                }
                boolean deliveryOk = true;
                int measuredCount = measured.size();
                for (int k = 0; k < measuredCount; k++) {
                    double value = ((Number) measured.get(k)).doubleValue();
                    // At a 30 fps target each reader needs at least 27 fps; a NaN rate fails too.
                    if (Double.isNaN(value) || value < plan.fps * 0.9) {
                        deliveryOk = false;
                        break;
                    }
                }
                boolean lastRung = this.rungIndex == ((List) this.rungs).size() - 1;
                double displayFps = ((Number) measured.get(0)).doubleValue();
                // trackFps is NaN when the rung has only the display reader.
                double trackFps = ((Number) (1 < measured.size() ? measured.get(1) : Double.valueOf(Double.NaN))).doubleValue();
                String verdict;
                boolean keep = false;
                if (deliveryOk) {
                    verdict = "delivery ok";
                } else if (lastRung) {
                    // On the last rung a below-target stream is kept when every reader delivered at least two frames.
                    keep = true;
                    Iterator counted = ((Iterable) this.frameTimestamps).iterator();
                    while (counted.hasNext()) {
                        if (((List) counted.next()).size() < 2) {
                            keep = false;
                            break;
                        }
                    }
                    verdict = keep ? "below target on the last rung: kept" : "below target";
                } else {
                    verdict = "below target";
                }
                // A rejected rung is recorded with ok=false and the ladder moves on; on the last
                // rung there is no next plan, so an error is reported and the current session is
                // left open.
                if (!deliveryOk && !keep) {
                    this.results.add(new RungAttempt(plan, this.sessionSupported, displayFps, trackFps, false, verdict));
                    String clr = String.format(Locale.ROOT, "rung %s measured %.1f / %.1f fps: %s", plan.rung, displayFps, trackFps, verdict);
                    SourceCallbacks.logCamera(clr);
                    if (lastRung) {
                        this.listener.logError("the camera delivered no usable stream on any rung");
                        return;
                    }
                    tryRung(this.rungIndex + 1);
                    return;
                }
                // Accepted rung, either at rate or kept as the last fallback.
                this.results.add(new RungAttempt(plan, this.sessionSupported, displayFps, trackFps, true, verdict));
                String clr = String.format(Locale.ROOT, "rung %s measured %.1f / %.1f fps: %s", plan.rung, displayFps, trackFps, verdict);
                SourceCallbacks.logCamera(clr);
                CameraStreamInfo settings = this.settings;
                if (settings != null) {
                    this.sessionReady = true;
                    TotalCaptureResult actualResult = this.lastResult;
                    Rect rect;
                    PixelRect pixelRect;
                    // Crop region from the last capture result when one is known; otherwise null
                    // is passed on to computeCropTransform.
                    if (actualResult != null && (rect = actualResult.get(CaptureResult.SCALER_CROP_REGION)) != null) {
                        pixelRect = new PixelRect(rect.left, rect.top, rect.width(), rect.height());
                    } else {
                        pixelRect = null;
                    }
                    // Same check that made buildRequest turn distortion correction off.
                    boolean distortionOff = kotlin.collections.ArraysKt.contains(settings.distortionModes, 0);
                    // Track size falls back to the display size when the plan has no separate
                    // track stream; the same rule picks size below.
                    FrameSize encodeSize = plan.track;
                    if (encodeSize == null) {
                        encodeSize = plan.display;
                    }
                    SourceCallbacks callbacks = this.listener;
                    CollectionUtils.clear(this.results);
                    FrameSize displaySize = plan.display;
                    StreamIntrinsics transformD = settings.computeCropTransform(displaySize.width, displaySize.height, pixelRect, distortionOff);
                    StreamIntrinsics transformT = settings.computeCropTransform(encodeSize.width, encodeSize.height, pixelRect, distortionOff);
                    // If no track transform could be computed, the display transform stands in for
                    // the track as well.
                    if (transformT == null) {
                        transformT = transformD;
                    }
                    FrameSize size = plan.track;
                    if (size == null) {
                        size = plan.display;
                    }
                    callbacks.session.latestIntrinsics = transformD;
                    ArSession arSession = callbacks.session;
                    // Both native calls run under the session's read lock, and a zero handle or
                    // missing track transform skips them.
                    ReentrantReadWriteLock.ReadLock readLock = arSession.nativeLock.readLock();
                    readLock.lock();
                    try {
                        if (arSession.sessionHandle != 0L && transformT != null) {
                            SessionNative.nativeSetTrackIntrinsics(arSession.sessionHandle, transformT.fx, transformT.fy, transformT.cx, transformT.cy, size.width, size.height);
                            if (transformD != null) {
                                // Scale and offset terms between the track and display intrinsics.
                                long handle = arSession.sessionHandle;
                                int trackWidth = size.width;
                                int trackHeight = size.height;
                                double displayWidth = plan.display.width;
                                double displayHeight = plan.display.height;
                                double scaleX = transformD.fx / transformT.fx;
                                double scaleY = transformD.fy / transformT.fy;
                                double offsetX = (-0.5 - transformT.cx) * scaleX;
                                double offsetY = (-0.5 - transformT.cy) * scaleY;
                                // Worked through, the first six values form a 2×3 affine map, row
                                // by row, from a track position normalized as (pixel + 0.5) / size
                                // to display clip coordinates with y pointing up; the last four
                                // are the display intrinsics in those units. With equal track and
                                // display sizes and intrinsics the rows reduce to [2, 0, -1] and
                                // [0, -2, 1], i.e. x' = 2u - 1 and y' = 1 - 2v.
                                SessionNative.nativeSetHandView(handle,
                                        new double[]{2.0 * scaleX * trackWidth / displayWidth, 0.0,
                                        (offsetX + transformD.cx + 0.5) * (2.0 / displayWidth) - 1.0, 0.0,
                                        trackHeight * (-2 * scaleY) / displayHeight,
                                        1.0 - (offsetY + transformD.cy + 0.5) * (2.0 / displayHeight),
                                        transformD.fx * 2.0 / displayWidth, transformD.fy * 2.0 / displayHeight,
                                        (transformD.cx + 0.5) * 2.0 / displayWidth - 1.0,
                                        1.0 - (transformD.cy + 0.5) * 2.0 / displayHeight});
                            }
                        }
                    } finally {
                        readLock.unlock();
                    }
                    String cameraId = settings.cameraId;
                    int orientation = settings.sensorOrientation;
                    boolean front = !settings.facingBack;
                    int fps = plan.fps;
                    int displayWidth = displaySize.width;
                    int displayHeight = displaySize.height;
                    int trackWidth = size.width;
                    int trackHeight = size.height;
                    CameraIntrinsics frameIntrinsics;
                    // Facts carry the track-side intrinsics, while views get the display transform
                    // alongside them below.
                    if (transformT != null) {
                        frameIntrinsics = new CameraIntrinsics(transformT.fx, transformT.fy, transformT.cx, transformT.cy, transformT.width, transformT.height);
                    } else {
                        frameIntrinsics = null;
                    }
                    CameraFacts cameraFacts = new CameraFacts(cameraId, orientation, front, fps, displayWidth, displayHeight, trackWidth, trackHeight, frameIntrinsics);
                    callbacks.session.latestTrack = cameraFacts;
                    // Every registered view receives the same facts object and the display
                    // transform.
                    Iterator iterator = callbacks.session.listeners.iterator();
                    while (iterator.hasNext()) {
                        ((EngineView) iterator.next()).setCameraFacts(cameraFacts, transformD);
                    }
                    Log.i("AREngine", "session: " + cameraFacts);
                    SessionLogger player = callbacks.session.errorListener;
                    // The player is updated only when one is attached and the track intrinsics
                    // exist.
                    if (player != null) {
                        CameraIntrinsics trackIntrinsics = cameraFacts.intrinsics;
                        if (trackIntrinsics != null) {
                            PlayerNative.nativeSetTrackIntrinsics(player.activity.playerHandle, trackIntrinsics.fx, trackIntrinsics.fy, trackIntrinsics.cx, trackIntrinsics.cy, trackIntrinsics.width, trackIntrinsics.height);
                        }
                    }
                    // Exposure time and ISO of the last result are logged, 0 where unknown; this
                    // method never turns exposure priority on, so exposurePriority stays false.
                    if (settings.supportsExposureTimePriority()) {
                        Long exposureTime;
                        long exposure;
                        if (actualResult != null && (exposureTime = actualResult.get(CaptureResult.SENSOR_EXPOSURE_TIME)) != null) {
                            exposure = exposureTime;
                        } else {
                            exposure = 0L;
                        }
                        Integer sensitivity;
                        int iso;
                        if (actualResult != null && (sensitivity = actualResult.get(CaptureResult.SENSOR_SENSITIVITY)) != null) {
                            iso = sensitivity;
                        } else {
                            iso = 0;
                        }
                        String message = "plain AE at start (AE had " + exposure + " ns at ISO " + iso
                                + ", analog limit " + settings.getMaxAnalogSensitivity() + "); exposure priority follows the light";
                        SourceCallbacks.logCamera(message);
                        return;
                    }
                    String message = "plain AE: exposure priority ".concat(settings.supportsExposureTimePriority() ? "disabled" : "not supported");
                    SourceCallbacks.logCamera(message);
                }
            }
        }
    }

    /**
     * Records a rung that failed before delivery could be measured, with NaN rates, then tries the
     * next rung or, on the last one, reports that the ladder is exhausted. Being called from
     * configureRung, a run of failures recurses through tryRung once per remaining rung.
     */
    public final void rungFailed(StreamPlan streamPlan, String reason) {
        this.results.add(new RungAttempt(streamPlan, this.sessionSupported, Double.NaN, Double.NaN, false, reason));
        String channelLabel = "rung " + streamPlan.rung + ": " + reason;
        SourceCallbacks listener = this.listener;
        SourceCallbacks.logCamera(channelLabel);
        if (this.rungIndex == ((List) this.rungs).size() - 1) {
            listener.logError("no rung of the stream ladder could be configured (" + reason + ")");
            return;
        }
        tryRung(this.rungIndex + 1);
    }

    /**
     * Throws if a camera thread already exists, so each start must be followed by stop before the
     * next.
     */
    public final void start() {
        if (this.cameraThread != null) {
            throw new IllegalStateException("already started");
        }
        this.startCount++;
        int count = this.startCount;
        CaptureGate token = new CaptureGate(count);
        this.startToken = token;
        HandlerThread thread = new HandlerThread("AREngineCamera");
        thread.start();
        this.cameraThread = thread;
        Looper looper = thread.getLooper();
        Handler handler = new Handler(looper);
        this.cameraHandler = handler;
        // start returns right after posting; the posted task runs on the new camera thread.
        handler.post(new androidx.emoji2.text.l_2(this, token, handler, 2));
    }

    /**
     * Waits up to 3 s for a task posted with the current gate and a latch; if that post succeeded
     * but the latch did not count down in time, a CameraStopRunnable of kind 0 is queued first.
     * The kind-1 CameraStopRunnable, the thread quit and the join always follow once a handler
     * exists.
     */
    public final void stop() {
        try {
            Handler handler = this.cameraHandler;
            // Never started or already stopped: nothing to do.
            if (handler == null) {
                return;
            }
            HandlerThread thread = this.cameraThread;
            CaptureGate token = this.startToken;
            CountDownLatch started = new CountDownLatch(1);
            if (handler.post(new androidx.emoji2.text.l_2(token, started, this, 1)) && !started.await(3L, TimeUnit.SECONDS)) {
                handler.post(new CameraStopRunnable(0, this));
            }
            handler.post(new CameraStopRunnable(1, this));
            if (thread != null) {
                // quitSafely lets messages already due run but drops delayed ones, such as the
                // delayed reader close queued by tryRung.
                thread.quitSafely();
            }
            if (thread != null) {
                // Waits at most one second for the thread to end; stop goes on even if it is still
                // running.
                thread.join(1000L);
            }
            // Clearing cameraThread is what lets start run again.
            this.cameraThread = null;
            this.cameraHandler = null;
        } catch (Throwable thrown) {
            // An InterruptedException from await or join passes through unchecked.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Abandons the current rung and configures rung i. The joiner is flushed and the old session
     * is detached and closed before the readers are handed off, so startRepeating cannot reach the
     * old session.
     */
    public final void tryRung(int i) {
        FrameJoiner tracker = this.deliveryTracker;
        if (tracker != null) {
            tracker.flush();
        }
        Object _readers = this.readers;
        CameraCaptureSession session = this.captureSession;
        this.captureSession = null;
        if (session != null) {
            session.close();
        }
        // The old readers stay in closeables until the delayed task closes them, so a stop that
        // drops that task still closes them.
        this.closeables.addAll((Collection) _readers);
        Handler handler = this.cameraHandler;
        if (handler != null) {
            // Without a handler no close is scheduled, and the old readers remain only in
            // closeables.
            handler.postDelayed(new DispatchRunnable(this, _readers, 7), 1000L);
        }
        // configureRung bumps generation, so evaluateDelivery ignores late calls tagged with the
        // old one.
        configureRung(i);
    }

    // Rethrows checked exceptions unchanged without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so no throws clause is required;
        // callers write throw sneakyThrow(...) so the compiler sees the path end, though this line
        // always throws first.
        throw (T) thrown;
    }
}
