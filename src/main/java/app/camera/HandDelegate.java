package app.camera;

/** Which MediaPipe delegate the hand landmarker runs on; AUTO tries the GPU, then the CPU. */
public enum HandDelegate {
    AUTO,
    GPU,
    CPU,
}
