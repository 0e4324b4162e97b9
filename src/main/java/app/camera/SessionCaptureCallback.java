/*
 * Receives per-frame capture results and ignores any from a session other than the controller's
 * current one. A current result is stored as lastResult first. When the session is ready, an
 * AeState exists and the settings support exposure-time priority, the AeState counter advances on
 * each qualifying frame and the priority flag toggles. A change restarts the repeating request and
 * is logged. The result is then filed in the frame joiner's pending map under its sensor timestamp
 * and emitted if that frame is complete; otherwise the backlog of results is trimmed.
 */
package app.camera;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.view.Surface;

import app.ar.session.SourceCallbacks;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Switches the controller between plain AE and exposure priority once the sensor has stayed in
 * the triggering range for a rung's worth of frames, and files each result with its frame by
 * sensor timestamp.
 */
public final class SessionCaptureCallback extends CameraCaptureSession.CaptureCallback {
    public final CameraStreamController controller;

    public SessionCaptureCallback(CameraStreamController cameraStreamController) {
        this.controller = cameraStreamController;
    }

    /**
     * Failures and lost buffers change no state.
     */
    @Override
    public void onCaptureFailed(CameraCaptureSession s, CaptureRequest request, CaptureFailure failure) {
    }

    @Override
    public void onCaptureBufferLost(CameraCaptureSession s, CaptureRequest request, Surface target, long frameNumber) {
    }

    @Override
    public void onCaptureCompleted(CameraCaptureSession s, CaptureRequest request, TotalCaptureResult result) {
        CameraStreamController cameraStreamController = this.controller;
        // A result from a closed or replaced session is dropped entirely, so it is never stored
        // and never filed by timestamp.
        if (s == cameraStreamController.captureSession) {
            cameraStreamController.lastResult = result;
            if (cameraStreamController.sessionReady) {
                AeState aeState = cameraStreamController.exposureState;
                if (aeState != null) {
                    boolean priority = aeState.priority;
                    CameraStreamInfo cameraStreamInfo = cameraStreamController.settings;
                    if (cameraStreamInfo != null && cameraStreamInfo.supportsExposureTimePriority()) {
                        Long exposureTime = result.get(CaptureResult.SENSOR_EXPOSURE_TIME);
                        // Missing keys read as 0, which fails every test below: iso 0 never counts
                        // as at the limit or the floor, and exposure 0 never exceeds 4000000 ns.
                        long exposureNs = exposureTime != null ? exposureTime.longValue() : 0L;
                        Integer sensitivity = result.get(CaptureResult.SENSOR_SENSITIVITY);
                        int iso = sensitivity != null ? sensitivity.intValue() : 0;
                        kotlin.ranges.IntRange sensitivityRange = cameraStreamInfo.sensitivityRange;
                        int minIso = sensitivityRange != null ? sensitivityRange.getFirst() : 0;
                        int analogLimit = cameraStreamInfo.getMaxAnalogSensitivity();
                        // Frames needed before a flip equal the current rung's fps; Math.max(1,
                        // framesNeeded) makes a rate of zero or less flip on the first qualifying frame.
                        int framesNeeded = cameraStreamController.rungs.get(cameraStreamController.rungIndex).fps;
                        int count = aeState.count;
                        // The state flips after framesNeeded consecutive frames (one second at the rung's rate).
                        if (priority) {
                            // Leaving priority: ISO has reached the analog limit.
                            boolean atLimit = iso > 0 && iso >= analogLimit;
                            // Or both ISO and exposure sit at the floor. (minIso * 105 + 99) / 100
                            // rounds 1.05 × minIso up, e.g. minIso 100 gives 105. The exposure cap
                            // is 4000000 + 200000 = 4200000 ns. This test never holds when minIso
                            // is unknown (0).
                            boolean atFloor = minIso > 0 && 1 <= iso && iso <= (minIso * 105 + 99) / 100 && 1L <= exposureNs && exposureNs <= 4000000L + (long) (4000000L * 0.05d);
                            // Each qualifying frame adds one, and reaching framesNeeded flips the
                            // flag and resets the count to 0. At 30 fps, the 30th consecutive
                            // qualifying frame flips it.
                            if (atLimit || atFloor) {
                                int nextCount = count + 1;
                                if (nextCount >= Math.max(1, framesNeeded)) {
                                    aeState = new AeState(0, !priority);
                                } else {
                                    aeState = new AeState(nextCount, priority);
                                }
                            } else if (count != 0) {
                                aeState = new AeState(0, priority);
                            }
                        } else if (exposureNs > 4000000L) {
                            // The ceiling is 70% of the analog limit, truncated, so a limit of 800
                            // gives 560.
                            int isoCeiling = (int) (analogLimit * 0.7d);
                            boolean qualifies = false;
                            if (exposureNs > 0L && iso > 0 && isoCeiling > 0) {
                                // ISO needed to reach the same brightness at the priority exposure
                                double isoNeeded = (double) iso * exposureNs / 4000000L;
                                // Worked case: ISO 200 at 8000000 ns needs 200 × 2 = 400 at
                                // 4000000 ns. With minIso 100 and a ceiling of 560, it qualifies
                                // because 125 ≤ 400 ≤ 560.
                                qualifies = isoNeeded <= isoCeiling && isoNeeded >= minIso * 1.25d;
                            }
                            if (qualifies) {
                                int nextCount = count + 1;
                                if (nextCount >= Math.max(1, framesNeeded)) {
                                    aeState = new AeState(0, !priority);
                                } else {
                                    aeState = new AeState(nextCount, priority);
                                }
                            } else if (count != 0) {
                                aeState = new AeState(0, priority);
                            }
                        } else if (count != 0) {
                            aeState = new AeState(0, priority);
                        }
                        boolean newPriority = aeState.priority;
                        // The state is written back on every frame, including when it is
                        // unchanged.
                        cameraStreamController.exposureState = aeState;
                        if (newPriority != cameraStreamController.exposurePriority) {
                            cameraStreamController.exposurePriority = newPriority;
                            // exposurePriority is already updated at this point; the log line is
                            // written only when startRepeating returns true.
                            if (cameraStreamController.startRepeating()) {
                                String message;
                                if (newPriority) {
                                    message = "exposure priority on (4000000 ns): for 1 s AE had more than that, last " + exposureNs + " ns at ISO " + iso + " (on when the ISO needed at the priority exposure is " + ((int) (minIso * 1.25d)) + " to " + ((int) (cameraStreamInfo.getMaxAnalogSensitivity() * 0.7d)) + ')';
                                } else if (iso >= cameraStreamInfo.getMaxAnalogSensitivity()) {
                                    message = "plain AE again: ISO " + iso + " at the analog limit " + cameraStreamInfo.getMaxAnalogSensitivity() + " for 1 s";
                                } else {
                                    message = "plain AE again: ISO " + iso + " at the minimum " + minIso + " for 1 s (too bright for the priority exposure)";
                                }
                                SourceCallbacks.logCamera(message);
                            }
                        }
                    }
                }
            }
            // Filing by timestamp runs for every current-session result, whether or not the AE
            // block ran.
            Long timestamp = result.get(CaptureResult.SENSOR_TIMESTAMP);
            if (timestamp != null) {
                long timestampNs = timestamp.longValue();
                FrameJoiner frameJoiner = cameraStreamController.deliveryTracker;
                if (frameJoiner != null) {
                    TreeMap<Long, FrameSlot> pending = frameJoiner.pending;
                    FrameSlot frameSlot = pending.get(timestamp);
                    if (frameSlot == null) {
                        // A missing entry is created with one slot per stream, so streams and the
                        // result can arrive in any order.
                        frameSlot = new FrameSlot(frameJoiner.streamCount);
                        pending.put(timestamp, frameSlot);
                    }
                    frameSlot.result = result;
                    // When the frame is not complete, the entry stays pending and the backlog of
                    // results is checked.
                    if (!frameJoiner.emitIfComplete(timestampNs)) {
                        Collection<FrameSlot> values = pending.values();
                        // Counts the pending entries that hold a result.
                        int withResult = 0;
                        for (FrameSlot next : values) {
                            if (next.result != null && ++withResult < 0) {
                                throw new ArithmeticException("Count overflow has happened.");
                            }
                        }
                        // Keep at most 8 unmatched results, oldest dropped first; a slot with nothing else left goes too.
                        Iterator<Map.Entry<Long, FrameSlot>> it2 = pending.entrySet().iterator();
                        // The TreeMap iterates in ascending timestamp order. Entries without a
                        // result are passed over, not removed, so with 10 results the two oldest
                        // result-bearing entries lose theirs.
                        while (withResult > 8 && it2.hasNext()) {
                            FrameSlot oldest = it2.next().getValue();
                            if (oldest.result != null) {
                                oldest.result = null;
                                withResult--;
                                boolean empty = true;
                                // Any non-null stream slot keeps the entry in the map.
                                for (Object slot : oldest.slots) {
                                    if (slot != null) {
                                        empty = false;
                                        break;
                                    }
                                }
                                if (empty) {
                                    it2.remove();
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
