// MediaPipe stand-in: no MediaPipe library is served here, so this holds only what the app calls.
package com.google.mediapipe.tasks.vision.core;

/** How a vision task is fed. */
public enum RunningMode {
    IMAGE,
    VIDEO,
    LIVE_STREAM,
}
