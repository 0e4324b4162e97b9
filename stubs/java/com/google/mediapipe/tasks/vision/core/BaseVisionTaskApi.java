// MediaPipe stand-in: no MediaPipe library is served here, so this holds only what the app calls.
package com.google.mediapipe.tasks.vision.core;

/** Base of the vision tasks: a task is closed when it is no longer used. */
public class BaseVisionTaskApi implements AutoCloseable {
    protected boolean closed;

    @Override
    public void close() {
        closed = true;
    }
}
