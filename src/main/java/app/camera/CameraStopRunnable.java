/*
 * Runnable that does one of two stop-time jobs for a CameraStreamController, chosen by mode: mode
 * 0 logs that the camera did not report closed in time, and any other mode releases every open
 * reader and closeable.
 */
package app.camera;

import app.ar.session.SourceCallbacks;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;

import java.util.Collection;

public final class CameraStopRunnable implements Runnable {
    public final int mode;
    public final CameraStreamController owner;

    public CameraStopRunnable(int mode, CameraStreamController owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch(this.mode) {
            case 0:
                this.owner.listener.getClass();
                SourceCallbacks.logCamera("stop: the camera did not report closed within 3 s");
                return;
            default:
                CameraStreamController ctrl = this.owner;
                CameraStreamController cameraStreamController = ctrl;
                // Both collections go to closeReaders as one new combined list before either field
                // is reset, so the reassignment and clearing below lose nothing that still needs
                // closing.
                CameraStreamController.closeReaders(CollectionsKt.plus((Collection) cameraStreamController.readers, (Iterable) cameraStreamController.closeables));
                cameraStreamController.readers = EmptyList.INSTANCE;
                cameraStreamController.closeables.clear();
                return;
        }
    }
}
