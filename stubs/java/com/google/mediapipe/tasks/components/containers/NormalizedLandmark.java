// MediaPipe stand-in: no MediaPipe library is served here, so this holds only what the app calls.
package com.google.mediapipe.tasks.components.containers;

/** One landmark point. */
public final class NormalizedLandmark {
    private final float x;
    private final float y;
    private final float z;

    public NormalizedLandmark(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float x() {
        return x;
    }

    public float y() {
        return y;
    }

    public float z() {
        return z;
    }
}
