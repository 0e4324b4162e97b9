/*
 * Per-stream image callback for a CameraStreamController, bound to the controller generation and
 * stream index it serves. Images from any other generation are closed at once. Otherwise the
 * timestamp is recorded while the session is not ready, with one delayed delivery check scheduled,
 * and the image goes to the controller's FrameJoiner, which groups images from all streams by
 * timestamp and keeps at most three waiting images per stream.
 */
package app.camera;

import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.SystemClock;

import androidx.activity.j0_2;
import androidx.activity.p_2;

import app.ar.session.SourceCallbacks;

import kotlin.jvm.internal.Intrinsics;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class ImageReaderListener implements ImageReader.OnImageAvailableListener {
    public final CameraStreamController owner;
    public final int generation;
    public final int streamIndex;

    public ImageReaderListener(CameraStreamController controller, int generation, int streamIndex) {
        this.owner = controller;
        this.generation = generation;
        this.streamIndex = streamIndex;
    }

    @Override
    public final void onImageAvailable(ImageReader reader) {
        Intrinsics.checkNotNull(reader);

        Image image = null;
        try {
            // acquireNextImage throws IllegalStateException once the reader's maximum number of
            // images is held, and may return null when none is queued; either way this frame is
            // skipped.
            image = reader.acquireNextImage();
        } catch (IllegalStateException e) {
            // too many images acquired
        }

        if (image != null) {
            CameraStreamController ctrl = this.owner;
            CameraStreamController cameraStreamController = ctrl;
            int currentGeneration = cameraStreamController.generation;
            // Images arriving under a generation other than the controller's current one are
            // closed, returning the buffer to the reader, so stale frames never reach the joiner.
            if (this.generation != currentGeneration) {
                image.close();
            } else {
                final long timestamp = image.getTimestamp();
                if (!cameraStreamController.sessionReady) {
                    ((Collection) ((List) cameraStreamController.frameTimestamps).get(this.streamIndex)).add(Long.valueOf(timestamp));
                    // deliveryPending lets only one check be posted per waiting period; the check
                    // carries this listener's generation and runs 1000 ms later.
                    if (!cameraStreamController.deliveryPending) {
                        cameraStreamController.deliveryPending = true;
                        Handler handler = cameraStreamController.cameraHandler;
                        if (handler != null) {
                            final Runnable frameCheck = new FrameRunnable(cameraStreamController, this.generation, 0);
                            handler.postDelayed(frameCheck, 1000L);
                        }
                    }
                } else {
                    final SourceCallbacks listener = cameraStreamController.listener;
                    SystemClock.elapsedRealtimeNanos();
                    listener.getClass();
                }

                FrameJoiner deliveryTracker = cameraStreamController.deliveryTracker;
                if (deliveryTracker != null) {
                    timestamp(deliveryTracker, this.streamIndex, timestamp, image);
                } else {
                    // With no joiner nothing else would close the image, so it is closed here.
                    image.close();
                }
            }
        }
    }

    private static void timestamp(FrameJoiner joiner, int streamIndex, long timestamp, Image image) {
        j0_2 releaser = joiner.releaser;
        TreeMap pending = joiner.pending;
        int streamCount = joiner.streamCount;
        // An index outside 0..streamCount-1 throws instead of writing past the slot array.
        if (streamIndex < 0 || streamIndex >= streamCount) {
            String message = p_2.i("stream ", streamIndex, " out of range");
            throw new IllegalArgumentException(message.toString());
        } else {
            Long key = timestamp;
            Object pendingSlot = pending.get(key);
            if (pendingSlot == null) {
                pendingSlot = new FrameSlot(streamCount);
                pending.put(key, pendingSlot);
            }

            Object[] slot = ((FrameSlot) pendingSlot).slots;
            Object previous = slot[streamIndex];
            // A second image for the same stream and timestamp replaces the first, which is
            // released so it does not stay held.
            if (previous != null) {
                releaser.invoke(previous);
            }
            slot[streamIndex] = image;
            // When emitIfComplete returns true nothing more is done; otherwise count how many
            // pending timestamps hold an image of this stream.
            if (!joiner.emitIfComplete(timestamp)) {
                Collection values = pending.values();
                Intrinsics.checkNotNullExpressionValue(values, "<get-values>(...)");
                int totalWithStream = 0;
                if (!values.isEmpty()) {
                    Iterator<?> iterator = values.iterator();

                    while (iterator.hasNext()) {
                        FrameSlot it = (FrameSlot) iterator.next();
                        if (it.slots[streamIndex] != null) {
                            ++totalWithStream;
                            if (totalWithStream < 0) {
                                throw new ArithmeticException("Count overflow has happened.");
                            }
                        }
                    }
                }

                // Keep at most 3 pending images of this stream, releasing the oldest ones
                Iterator iterator = pending.entrySet().iterator();
                // TreeMap iterates timestamps in ascending order, so the oldest images of this
                // stream are released first. Example: images at t1<t2<t3<t4 give a count of 4, so
                // only t1's is released and the loop stops at 3.
                evict:
                while (totalWithStream > 3 && iterator.hasNext()) {
                    Map.Entry pendingFrame = (Map.Entry) iterator.next();
                    Object value = pendingFrame.getValue();
                    Intrinsics.checkNotNullExpressionValue(value, "<get-value>(...)");
                    FrameSlot frameSlot = (FrameSlot) value;
                    Object[] images = frameSlot.slots;
                    Object oldest = images[streamIndex];
                    if (oldest == null) {
                        continue;
                    }
                    releaser.invoke(oldest);
                    images[streamIndex] = null;
                    totalWithStream--;

                    // If any stream still has an image in this slot, the slot is kept and the
                    // outer loop moves on.
                    for (Object other : images) {
                        if (other != null) {
                            continue evict;
                        }
                    }
                    // An emptied slot is removed only when it has no result.
                    if (frameSlot.result == null) {
                        iterator.remove();
                    }
                }
            }
        }
    }
}
