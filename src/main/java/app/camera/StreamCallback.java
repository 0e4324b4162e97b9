/*
 * Receives camera capture results and side-sheet state requests through one class: `target` and
 * `state` are read differently depending on which interface method is called. `applyStateToSheet`
 * treats them as a `SideSheetBehavior` and a sheet state, and either applies the state at once or
 * posts it behind a pending layout. `onCaptureResult` treats them as a `CameraStreamController`
 * and a session generation. It then passes the display and track YUV planes to the native session
 * while holding its read lock. When a `HandSource` exists, it converts the track image into a
 * pooled frame, swaps that frame into the pool's latest slot, and posts a worker task.
 */
package app.camera;

import android.graphics.Rect;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.media.Image;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewParent;

import accessibility.ViewCommand;

import app.ar.session.ArSession;
import app.ar.session.SourceCallbacks;

import callback.TriCallback;

import com.google.android.material.sidesheet.SideSheetBehavior;

import kotlin.collections.ArrayDeque;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import kotlin.jvm.internal.Intrinsics;

import tasks.StateRunnable;

import works.ar.arengine.internal.HandSource;
import works.ar.arengine.internal.SessionNative;

/**
 * Each instance serves only one role, because each method casts `target` to its own type; calling
 * the other method throws `ClassCastException`.
 */
public final class StreamCallback implements TriCallback, ViewCommand {
    /**
     * Holds a `SideSheetBehavior` for sheet use or a `CameraStreamController` for capture use.
     */
    public final Object target;
    /**
     * Holds the requested sheet state, or the controller generation that this callback was created
     * for.
     */
    public final int state;

    public StreamCallback(Object target, int state) {
        this.state = state;
        this.target = target;
    }

    /**
     * Always returns true once it gets past the state check; states 1 and 2 throw
     * `IllegalArgumentException` before anything is applied.
     */
    @Override
    public final boolean applyStateToSheet(View view) {
        SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) this.target;
        int state = this.state;
        if (state == 1 || state == 2) {
            throw new IllegalArgumentException(androidx.activity.p_2.m(state == 1 ? "DRAGGING" : "SETTLING", " should not be set externally.", new StringBuilder("STATE_")));
        }
        // With no view reference, or a cleared one, `r(state)` is called directly and no
        // `StateRunnable` is built.
        if (sideSheetBehavior.p == null || sideSheetBehavior.p.get() == null) {
            sideSheetBehavior.r(state);
            return true;
        }
        View sheetView = (View) sideSheetBehavior.p.get();
        StateRunnable settleTask = new StateRunnable(sideSheetBehavior, state, 1);
        ViewParent parent = sheetView.getParent();
        // Defer until the pending layout pass has finished.
        if (parent != null && parent.isLayoutRequested() && sheetView.isAttachedToWindow()) {
            sheetView.post(settleTask);
            return true;
        }
        settleTask.run();
        return true;
    }

    /**
     * The three arguments arrive untyped and must be a `Long`, a `List` of `Image`, and a
     * `TotalCaptureResult`, or the casts throw; the list must hold at least one image.
     */
    public final void onCaptureResult(Object timestampObj, Object imagesObj, Object resultObj) {
        long skew = 0;
        CameraStreamController cameraStreamController = (CameraStreamController) this.target;
        int generation = this.state;
        long timestamp = ((Long) timestampObj).longValue();
        List list = (List) imagesObj;
        TotalCaptureResult totalCaptureResult = (TotalCaptureResult) resultObj;
        Intrinsics.checkNotNullParameter(list, "images");
        Intrinsics.checkNotNullParameter(totalCaptureResult, "result");
        // Ignore results from an outdated capture session.
        if (generation != cameraStreamController.generation || !cameraStreamController.sessionReady) {
            return;
        }
        Rect rect = totalCaptureResult.get(CaptureResult.SCALER_CROP_REGION);
        Long exposureTimeValue = totalCaptureResult.get(CaptureResult.SENSOR_EXPOSURE_TIME);
        // A missing exposure time, and likewise a missing rolling-shutter skew through `skew`, is
        // passed to native code as 0.
        long exposureTime = exposureTimeValue != null ? exposureTimeValue.longValue() : 0L;
        Long skewValue = totalCaptureResult.get(CaptureResult.SENSOR_ROLLING_SHUTTER_SKEW);
        if (skewValue != null) {
            skew = skewValue.longValue();
        }
        long rollingShutterSkew = skew;
        Integer sensitivity = totalCaptureResult.get(CaptureResult.SENSOR_SENSITIVITY);
        Float focusDistance = totalCaptureResult.get(CaptureResult.LENS_FOCUS_DISTANCE);
        if (rect != null) {
            rect.width();
            rect.height();
        }
        Image displayImage = (Image) list.get(0);
        // The track image falls back to the display image when only one stream is delivered.
        Image trackImage = (Image) list.get(1 < list.size() ? 1 : 0);
        Long frameDuration = totalCaptureResult.get(CaptureResult.SENSOR_FRAME_DURATION);
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 36) {
            Integer aePriorityMode = totalCaptureResult.get(new CaptureResult.Key<Integer>("android.control.aePriorityMode", int.class));
        }
        // Boot-time clock is sampled once and sent with the sensor timestamp, so native code gets
        // both time bases for the same frame.
        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
        Intrinsics.checkNotNullParameter(displayImage, "displayImage");
        Intrinsics.checkNotNullParameter(trackImage, "trackImage");
        SourceCallbacks trackChannel = cameraStreamController.listener;
        trackChannel.getClass();
        Image.Plane[] displayPlanes = displayImage.getPlanes();
        Image.Plane[] trackPlanes = trackImage.getPlanes();
        // Only images with at least three planes each are forwarded; otherwise the method ends
        // without a native call or any hand processing.
        if (trackPlanes.length >= 3 && displayPlanes.length >= 3) {
            // Display planes are only passed on when there are listeners for them.
            boolean isEmpty = trackChannel.session.listeners.isEmpty();
            // `getDataSpace` exists only from API 33, so older devices send 0.
            int dataSpace = sdkInt >= 33 ? displayImage.getDataSpace() : 0;
            ArSession arSession = trackChannel.session;
            // The handle is read and used while the read lock is held, so any code taking the
            // write lock waits until `nativeOnCameraFrame` returns.
            ReentrantReadWriteLock.ReadLock readLock = arSession.nativeLock.readLock();
            readLock.lock();
            try {
                long sessionHandle = arSession.sessionHandle;
                // A zero handle returns from the whole method, skipping the hand path too;
                // `finally` still releases the lock.
                if (sessionHandle == 0) {
                    return;
                }
                // When no listeners are registered, the display plane buffers go over as null, but
                // their strides and size are still passed.
                ByteBuffer displayYBuffer = isEmpty ? null : displayPlanes[0].getBuffer();
                int displayYRowStride = displayPlanes[0].getRowStride();
                int displayYPixelStride = displayPlanes[0].getPixelStride();
                ByteBuffer displayUBuffer = isEmpty ? null : displayPlanes[1].getBuffer();
                int displayURowStride = displayPlanes[1].getRowStride();
                int displayUPixelStride = displayPlanes[1].getPixelStride();
                ByteBuffer displayVBuffer = isEmpty ? null : displayPlanes[2].getBuffer();
                int displayVRowStride = displayPlanes[2].getRowStride();
                int displayVPixelStride = displayPlanes[2].getPixelStride();
                int width = displayImage.getWidth();
                int height = displayImage.getHeight();
                ByteBuffer trackYBuffer = trackPlanes[0].getBuffer();
                Intrinsics.checkNotNullExpressionValue(trackYBuffer, "getBuffer(...)");
                SessionNative.nativeOnCameraFrame(sessionHandle, displayYBuffer, displayYRowStride, displayYPixelStride, displayUBuffer, displayURowStride, displayUPixelStride, displayVBuffer, displayVRowStride, displayVPixelStride, width, height, trackYBuffer, trackPlanes[0].getRowStride(), trackPlanes[0].getPixelStride(), trackPlanes[1].getBuffer(), trackPlanes[1].getRowStride(), trackPlanes[1].getPixelStride(), trackPlanes[2].getBuffer(), trackPlanes[2].getRowStride(), trackPlanes[2].getPixelStride(), trackImage.getWidth(), trackImage.getHeight(), timestamp, exposureTime, rollingShutterSkew, elapsedRealtimeNanos, dataSpace);
            } finally {
                readLock.unlock();
            }
            // The hand path runs only after the read lock is released, and it uses the track image
            // rather than the display image.
            HandSource handSource = trackChannel.session.handSource;
            if (handSource != null) {
                Image.Plane[] handPlanes = trackImage.getPlanes();
                // The planes are fetched again here, and the three-plane check is repeated before
                // they are indexed.
                if (handPlanes.length < 3) {
                    return;
                }
                int handDataSpace = sdkInt >= 33 ? trackImage.getDataSpace() : 0;
                ByteBuffer yBuffer = handPlanes[0].getBuffer();
                Intrinsics.checkNotNullExpressionValue(yBuffer, "getBuffer(...)");
                int yRowStride = handPlanes[0].getRowStride();
                ByteBuffer uBuffer = handPlanes[1].getBuffer();
                Intrinsics.checkNotNullExpressionValue(uBuffer, "getBuffer(...)");
                ByteBuffer vBuffer = handPlanes[2].getBuffer();
                Intrinsics.checkNotNullExpressionValue(vBuffer, "getBuffer(...)");
                int uvRowStride = handPlanes[1].getRowStride();
                int uvPixelStride = handPlanes[1].getPixelStride();
                int trackWidth = trackImage.getWidth();
                int trackHeight = trackImage.getHeight();
                // The closed check comes after the buffers are fetched, so a closed source still
                // returns before any counter or pool changes.
                if (handSource.closed) {
                    return;
                }
                // Counted for every frame that reaches this point, including ones that later fail
                // the layout or the conversion.
                handSource.frameCount.incrementAndGet();
                int[] lastSize = handSource.indexPair;
                // Recompute the output layout when the input size changes.
                if (lastSize[0] != trackWidth || lastSize[1] != trackHeight) {
                    if (!HandSource.rgbaFactor(trackWidth, trackHeight, handSource.scratch)) {
                        handSource.closeCount.incrementAndGet();
                        return;
                    }
                    handSource.indexPair = new int[]{trackWidth, trackHeight};
                }
                // The step and output size are read from `scratch`, which `rgbaFactor` filled for
                // the current input size.
                int[] layout = handSource.scratch;
                int step = layout[0];
                int outWidth = layout[1];
                int outHeight = layout[2];
                PendingFrame pendingFrame = null;
                // The queue is locked only while taking its first entry, keeping the critical
                // section short.
                synchronized (handSource.frameQueue) {
                    ArrayDeque frameQueue = handSource.frameQueue;
                    if (!frameQueue.isEmpty()) {
                        pendingFrame = (PendingFrame) frameQueue.removeFirst();
                    }
                }
                // Reuse a pooled frame only if its buffer matches the output size.
                if (pendingFrame == null || pendingFrame.bufferWidth != outWidth || pendingFrame.bufferHeight != outHeight) {
                    ByteBuffer order = ByteBuffer.allocateDirect(outWidth * outHeight * 4).order(ByteOrder.nativeOrder());
                    Intrinsics.checkNotNullExpressionValue(order, "order(...)");
                    PendingFrame freshFrame = new PendingFrame();
                    freshFrame.buffer = order;
                    freshFrame.bufferWidth = outWidth;
                    freshFrame.bufferHeight = outHeight;
                    pendingFrame = freshFrame;
                }
                SystemClock.elapsedRealtimeNanos();
                // The destination row stride is `outWidth * 4` bytes, matching the buffer
                // allocated above; a false result takes the failure branch below.
                if (HandSource.convert(yBuffer, yRowStride, uBuffer, vBuffer, uvRowStride, uvPixelStride, trackWidth, trackHeight, step, handDataSpace, pendingFrame.buffer, outWidth * 4)) {
                    // On the success branch `dropCount` is incremented, and the frame metadata is
                    // then filled in.
                    handSource.dropCount.incrementAndGet();
                    SystemClock.elapsedRealtimeNanos();
                    pendingFrame.timestampNanos = timestamp;
                    pendingFrame.sourceWidth = trackWidth;
                    pendingFrame.sourceHeight = trackHeight;
                    // Source size is rounded down to a multiple of `step`; for example, width 641
                    // with step 2 gives (641/2)*2 = 640.
                    pendingFrame.frameWidth = (trackWidth / step) * step;
                    pendingFrame.frameHeight = (trackHeight / step) * step;
                    pendingFrame.rotationDegrees = handSource.rotationDegrees;
                    androidx.emoji2.text.u_2 framePool = handSource.framePool;
                    framePool.getClass();
                    PendingFrame replacedFrame = null;
                    // Swap in the newest frame; a frame that was not consumed yet goes back to the pool.
                    synchronized (framePool.g) {
                        PendingFrame previousFrame = (PendingFrame) framePool.h;
                        framePool.h = pendingFrame;
                        replacedFrame = previousFrame;
                    }
                    if (replacedFrame != null) {
                        handSource.enqueueFrame(replacedFrame);
                    }
                    // One `HandStartTask` is posted for every successfully converted frame, even
                    // when an earlier unconsumed frame was just replaced.
                    handSource.workerHandler.post(new HandStartTask(handSource, 2));
                    return;
                }
                // After a failed conversion, the frame is counted under `closeCount` and returned
                // to the queue for reuse.
                handSource.closeCount.incrementAndGet();
                handSource.enqueueFrame(pendingFrame);
            }
        }
    }
}
