package app.camera;

import com.google.mediapipe.tasks.core.ErrorListener;

import works.ar.arengine.internal.HandSource;

/** Error listener of a landmarker made in one epoch; the error is handled on the worker. */
public final class ErrorCallback implements ErrorListener {
    public final HandSource source;
    public final int epoch;

    public ErrorCallback(HandSource source, int epoch) {
        this.source = source;
        this.epoch = epoch;
    }

    @Override
    public final void onError(RuntimeException error) {
        source.workerHandler.post(new androidx.activity.o_2(source, epoch, 2, error));
    }
}
