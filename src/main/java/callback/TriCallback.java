package callback;

/** A callback that takes three values. */
public interface TriCallback {
    void onCaptureResult(Object first, Object second, Object third);
}
