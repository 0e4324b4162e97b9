// MediaPipe stand-in: no MediaPipe library is served here, so this holds only what the app calls.
package com.google.mediapipe.tasks.vision.imageembedder;

import com.google.mediapipe.framework.image.MPImage;

/** The image embedder's executor that a merged progress kind posts frames to; the stand-in runs no model and keeps the newest frame. */
public final class ImageEmbedderLiteRtLmExecutorImpl {
    MPImage image;
    long timestampMs;

    public static void a(ImageEmbedderLiteRtLmExecutorImpl impl, MPImage image, long timestampMs, long ignoredMs) {
        impl.image = image;
        impl.timestampMs = timestampMs;
    }
}
