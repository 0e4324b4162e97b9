// MediaPipe stand-in: no MediaPipe library or hand model can run here. This HandLandmarker is a
// plain stand-in: detectAsync answers the result listener with a result that holds no hands,
// stamped with the timestamp it was given.
package com.google.mediapipe.tasks.vision.handlandmarker;

import android.content.Context;

import java.util.Collections;

import com.google.mediapipe.framework.image.MPImage;
import com.google.mediapipe.tasks.core.BaseOptions;
import com.google.mediapipe.tasks.core.ErrorListener;
import com.google.mediapipe.tasks.core.OutputHandler;
import com.google.mediapipe.tasks.vision.core.BaseVisionTaskApi;
import com.google.mediapipe.tasks.vision.core.ImageProcessingOptions;
import com.google.mediapipe.tasks.vision.core.RunningMode;

/**
 * Validates the options and the closed state like the library does, but loads and runs no model;
 * baseOptions and numHands are stored and never read.
 */
public final class HandLandmarker extends BaseVisionTaskApi {
    private final HandLandmarkerOptions options;

    private HandLandmarker(HandLandmarkerOptions options) {
        this.options = options;
    }

    public static HandLandmarker createFromOptions(Context context, HandLandmarkerOptions options) {
        if (options.runningMode == RunningMode.LIVE_STREAM && options.resultListener == null) {
            throw new IllegalArgumentException("The hand landmarker is in the live stream mode, a user-defined result listener must be provided.");
        }
        return new HandLandmarker(options);
    }

    public void detectAsync(MPImage image, ImageProcessingOptions imageProcessingOptions, long timestampMs) {
        if (closed) {
            throw new IllegalStateException("the hand landmarker is closed");
        }
        if (options.runningMode != RunningMode.LIVE_STREAM) {
            throw new IllegalArgumentException("Task is not initialized with the live stream mode.");
        }
        // Unlike MediaPipe, which runs detection on its own thread and rejects timestamps that do
        // not increase, this stub calls the listener at once on the caller's thread, ignores the
        // rotation in imageProcessingOptions and accepts any timestamp.
        options.resultListener.run(new HandLandmarkerResult(timestampMs, Collections.emptyList(), Collections.emptyList(), Collections.emptyList()), image);
    }

    /** Options of a hand landmarker. */
    public static final class HandLandmarkerOptions {
        final BaseOptions baseOptions;
        final RunningMode runningMode;
        final int numHands;
        final OutputHandler.ResultListener<HandLandmarkerResult, MPImage> resultListener;
        final ErrorListener errorListener;

        HandLandmarkerOptions(Builder b) {
            this.baseOptions = b.baseOptions;
            this.runningMode = b.runningMode;
            this.numHands = b.numHands;
            this.resultListener = b.resultListener;
            this.errorListener = b.errorListener;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            private BaseOptions baseOptions;
            private RunningMode runningMode = RunningMode.IMAGE;
            private int numHands = 1;
            private OutputHandler.ResultListener<HandLandmarkerResult, MPImage> resultListener;
            private ErrorListener errorListener;

            public Builder setBaseOptions(BaseOptions baseOptions) {
                this.baseOptions = baseOptions;
                return this;
            }

            public Builder setRunningMode(RunningMode runningMode) {
                this.runningMode = runningMode;
                return this;
            }

            public Builder setNumHands(Integer numHands) {
                this.numHands = numHands;
                return this;
            }

            public Builder setResultListener(OutputHandler.ResultListener<HandLandmarkerResult, MPImage> listener) {
                this.resultListener = listener;
                return this;
            }

            public Builder setErrorListener(ErrorListener listener) {
                this.errorListener = listener;
                return this;
            }

            public HandLandmarkerOptions build() {
                return new HandLandmarkerOptions(this);
            }
        }
    }
}
