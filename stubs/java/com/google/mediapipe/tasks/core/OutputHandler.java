// MediaPipe stand-in: no MediaPipe library is served here, so this holds only what the app calls.
package com.google.mediapipe.tasks.core;

/** Output handling of a task. */
public final class OutputHandler {
    private OutputHandler() {
    }

    /** Receives each result of a task in live-stream mode, with its input. */
    public interface ResultListener<OutputT, InputT> {
        void run(OutputT result, InputT input);
    }
}
