package app.camera;

import com.google.mediapipe.framework.image.MPImage;
import com.google.mediapipe.tasks.core.OutputHandler;
import com.google.mediapipe.tasks.vision.handlandmarker.HandLandmarkerResult;

import works.ar.arengine.internal.HandSource;

/** Result listener of a landmarker made in one epoch of a HandSource. */
public final class ResultCallback implements OutputHandler.ResultListener<HandLandmarkerResult, MPImage> {
    public final HandSource source;
    public final int epoch;

    public ResultCallback(HandSource source, int epoch) {
        this.source = source;
        this.epoch = epoch;
    }

    @Override
    public final void run(HandLandmarkerResult result, MPImage image) {
        // Marks this thread as a callback thread, so a close from inside does not wait on the worker.
        source.threadFlag.set(Boolean.TRUE);
        try {
            source.onResult(epoch, result);
        } finally {
            source.threadFlag.remove();
        }
    }
}
