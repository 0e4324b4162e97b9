// MediaPipe stand-in: no MediaPipe library is served here, so this holds only what the app calls.
package com.google.mediapipe.tasks.vision.handlandmarker;

import java.util.List;

import com.google.mediapipe.tasks.components.containers.Category;
import com.google.mediapipe.tasks.components.containers.Landmark;
import com.google.mediapipe.tasks.components.containers.NormalizedLandmark;

/** The hands found in one image: image landmarks, metric landmarks and handedness per hand. */
public final class HandLandmarkerResult {
    private final long timestampMs;
    private final List<List<NormalizedLandmark>> landmarks;
    private final List<List<Landmark>> worldLandmarks;
    private final List<List<Category>> handedness;

    public HandLandmarkerResult(long timestampMs, List<List<NormalizedLandmark>> landmarks, List<List<Landmark>> worldLandmarks, List<List<Category>> handedness) {
        this.timestampMs = timestampMs;
        this.landmarks = landmarks;
        this.worldLandmarks = worldLandmarks;
        this.handedness = handedness;
    }

    public long timestampMs() {
        return timestampMs;
    }

    public List<List<NormalizedLandmark>> landmarks() {
        return landmarks;
    }

    public List<List<Landmark>> worldLandmarks() {
        return worldLandmarks;
    }

    public List<List<Category>> handedness() {
        return handedness;
    }
}
