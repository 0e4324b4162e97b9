// MediaPipe stand-in: no MediaPipe library is served here, so this holds only what the app calls.
package com.google.mediapipe.tasks.core;

/** Receives the errors of a task. */
public interface ErrorListener {
    void onError(RuntimeException e);
}
