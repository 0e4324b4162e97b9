// MediaPipe stand-in: no MediaPipe library is served here, so this holds only what the app calls.
package com.google.mediapipe.tasks.vision.core;

/** How an input image is turned before processing. */
public final class ImageProcessingOptions {
    private final int rotationDegrees;

    ImageProcessingOptions(int rotationDegrees) {
        this.rotationDegrees = rotationDegrees;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private int rotationDegrees;

        public Builder setRotationDegrees(int rotationDegrees) {
            this.rotationDegrees = rotationDegrees;
            return this;
        }

        public ImageProcessingOptions build() {
            return new ImageProcessingOptions(rotationDegrees);
        }
    }
}
