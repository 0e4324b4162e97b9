// MediaPipe stand-in: no MediaPipe library is served here, so this holds only what the app calls.
package com.google.mediapipe.tasks.core;

/** Where a task runs its model. */
public enum Delegate {
    CPU,
    GPU,
}
