/*
 * Each instance carries the generation it was created for and compares it with the controller's
 * generation on every event. A configured session of the current generation becomes captureSession
 * and starts repeating; when that succeeds and a handler exists, a FrameRunnable for this
 * generation is posted. A failure in the current generation reports the active rung as failed.
 */
package app.camera;

import android.hardware.camera2.CameraCaptureSession;
import android.os.Handler;

/** Session callbacks for one configuration generation; sessions from an older generation are closed. */
public final class SessionStateCallback extends CameraCaptureSession.StateCallback {
    public final int sessionId;
    public final CameraStreamController controller;

    public SessionStateCallback(int i, CameraStreamController cameraStreamController) {
        this.sessionId = i;
        this.controller = cameraStreamController;
    }

    @Override
    public void onConfigureFailed(CameraCaptureSession s) {
        CameraStreamController cameraStreamController = this.controller;
        // Failures from a mismatched generation are ignored.
        if (this.sessionId == cameraStreamController.generation) {
            cameraStreamController.rungFailed(cameraStreamController.rungs.get(cameraStreamController.rungIndex), "session configuration failed");
        }
    }

    @Override
    public void onConfigured(CameraCaptureSession s) {
        Handler handler;
        CameraStreamController cameraStreamController = this.controller;
        if (this.sessionId != cameraStreamController.generation) {
            s.close();
            return;
        }
        cameraStreamController.captureSession = s;
        // No follow-up is posted when startRepeating fails or no camera handler is set.
        if (!cameraStreamController.startRepeating() || (handler = cameraStreamController.cameraHandler) == null) {
            return;
        }
        // Follow-up for this generation, 3 s after the repeating request started.
        handler.postDelayed(new FrameRunnable(cameraStreamController, this.sessionId, 1), 3000L);
    }

    @Override
    public void onClosed(CameraCaptureSession s) {
        CameraStreamController cameraStreamController = this.controller;
        // The reference is cleared only when it still refers to this session.
        if (cameraStreamController.captureSession == s) {
            cameraStreamController.captureSession = null;
        }
    }
}
