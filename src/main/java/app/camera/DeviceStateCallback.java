/*
 * Camera device callbacks that test each event against the open request they were created for and
 * the controller's current start count. A live open hands the device to the controller and
 * configures the first rung. A stale open closes the device it receives, and a stale close,
 * disconnect or error only counts down the request's latch, when one is set. A live disconnect or
 * error clears the pause flag and logs through the listener, while a live close drops the device
 * reference and closes and empties the readers.
 */
package app.camera;

import android.hardware.camera2.CameraDevice;

import java.util.concurrent.CountDownLatch;
import kotlin.collections.CollectionsKt;

public final class DeviceStateCallback extends CameraDevice.StateCallback {
    public final CaptureGate request;
    public final CameraStreamController controller;

    public DeviceStateCallback(CaptureGate captureGate, CameraStreamController cameraStreamController) {
        this.request = captureGate;
        this.controller = cameraStreamController;
    }

    /** True when this open request is already settled or a newer one has started. */
    public final boolean isStale() {
        // Either condition alone is enough: a token of 3 with a startCount of 4 is stale even when
        // ready is false.
        return this.request.ready || this.request.token != this.controller.startCount;
    }

    @Override
    public void onClosed(CameraDevice camera) {
        if (!isStale()) {
            CameraStreamController cameraStreamController = this.controller;
            // The reference is cleared only while it still points at this device, so a device
            // stored later is kept.
            if (cameraStreamController.cameraDevice == camera) {
                cameraStreamController.cameraDevice = null;
            }
            CameraStreamController.closeReaders(cameraStreamController.readers);
            // The list is replaced after closing, so the controller holds no closed readers.
            this.controller.readers = CollectionsKt.emptyList();
            return;
        }
        CountDownLatch countDownLatch = this.request.latch;
        if (countDownLatch != null) {
            countDownLatch.countDown();
        }
    }

    @Override
    public void onDisconnected(CameraDevice camera) {
        // The device is closed first, whether or not the request is stale.
        camera.close();
        if (!isStale()) {
            CameraStreamController cameraStreamController = this.controller;
            cameraStreamController.paused = false;
            cameraStreamController.listener.logError("camera disconnected (another app took it?)");
            return;
        }
        CountDownLatch countDownLatch = this.request.latch;
        if (countDownLatch != null) {
            countDownLatch.countDown();
        }
    }

    @Override
    public void onError(CameraDevice camera, int error) {
        camera.close();
        if (!isStale()) {
            CameraStreamController cameraStreamController = this.controller;
            cameraStreamController.paused = false;
            cameraStreamController.listener.logError("camera device error " + error);
            return;
        }
        CountDownLatch countDownLatch = this.request.latch;
        if (countDownLatch != null) {
            countDownLatch.countDown();
        }
    }

    @Override
    public void onOpened(CameraDevice camera) {
        if (isStale()) {
            // A device opened for a settled or superseded request is closed at once and never
            // stored.
            camera.close();
            return;
        }
        CameraStreamController cameraStreamController = this.controller;
        cameraStreamController.paused = false;
        cameraStreamController.cameraDevice = camera;
        cameraStreamController.configureRung(0);
    }
}
