/*
 * A Runnable whose kind i chooses one of three tasks over the untyped fields f, g and h, which
 * run() casts per kind. Kind 1 tears down a camera start and arranges for the latch to be
 * released, and kind 2 opens the preferred camera with stream plans sized for the display. Any
 * kind other than 1 or 2 reports a USB permission answer.
 */
package androidx.emoji2.text;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import app.camera.CameraInfoReader;
import app.camera.CameraStreamController;
import app.camera.CameraStreamInfo;
import app.camera.CaptureGate;
import app.camera.DeviceStateCallback;
import glasses.usb.PermissionCallback;
import glasses.usb.UsbAnswer;
import ui.ViewUtils;
import kotlin.Pair;

/**
 * Kind 1 stops a camera start (token, latch, controller); kind 2 starts the camera on its thread
 * (controller, token, handler); kind 3 answers a USB permission that is already held (answer,
 * manager, device).
 */
public final class l_2 implements Runnable {
    /**
     * These are typed Object and cast in run() according to i, so fields that don't match the kind
     * fail with ClassCastException.
     */
    public final Object f;
    public final Object g;
    public final Object h;
    public final int i;

    public l_2(Object first, Object second, Object third, int kind) {
        this.f = first;
        this.g = second;
        this.h = third;
        this.i = kind;
    }

    @Override
    public final void run() {
        switch (i) {
            case 1: {
                CaptureGate token = (CaptureGate) f;
                CountDownLatch latch = (CountDownLatch) g;
                CameraStreamController controller = (CameraStreamController) h;
                // A ready token makes the device callbacks stale, so onClosed counts the latch down.
                if (token != null) {
                    token.latch = latch;
                    token.ready = true;
                }
                if (controller.deliveryTracker != null) {
                    controller.deliveryTracker.flush();
                }
                CameraCaptureSession session = controller.captureSession;
                // Each field is cleared before its close(), so the controller keeps no reference
                // to a session or device that is closing.
                controller.captureSession = null;
                if (session != null) {
                    session.close();
                }
                CameraDevice device = controller.cameraDevice;
                controller.cameraDevice = null;
                // close() is called only when there is both a device and a token. In every other
                // case the latch is released here at once, so a waiter never blocks on a close
                // that never happens.
                if (device != null && token != null) {
                    device.close();
                } else {
                    latch.countDown();
                }
                return;
            }
            case 2: {
                CameraStreamController controller = (CameraStreamController) f;
                CaptureGate token = (CaptureGate) g;
                Handler handler = (Handler) h;
                // Ends the start when the token is already stopped or a newer start has changed
                // startCount; for example, token 3 against startCount 4 returns.
                if (token.ready || token.token != controller.startCount) return;
                CameraStreamInfo camera = ViewUtils.findPreferredCamera(controller.context);
                if (camera == null) {
                    controller.listener.logError("no usable camera on this phone");
                    return;
                }
                Pair display = ViewUtils.getDisplaySize(controller.context);
                // Plans come from the camera's YUV sizes and the display's width and height, the
                // pair's first and second values. An empty list logs an error and opens nothing.
                List plans = CameraInfoReader.buildPlans(camera.yuvSizes, ((Number) display.getFirst()).intValue(), ((Number) display.getSecond()).intValue());
                if (plans.isEmpty()) {
                    controller.listener.logError("camera " + camera.cameraId + " has no stream plan for this display");
                    return;
                }
                controller.settings = camera;
                controller.rungs = plans;
                CameraManager manager = controller.context.getSystemService(CameraManager.class);
                try {
                    // Device callbacks run on the given handler. Exceptions from openCamera are
                    // logged rather than thrown.
                    manager.openCamera(camera.cameraId, new DeviceStateCallback(token, controller), handler);
                } catch (Exception e) {
                    controller.listener.logError("openCamera failed: " + e);
                }
                return;
            }
            default: {
                PermissionCallback answer = (PermissionCallback) f;
                UsbManager manager = (UsbManager) g;
                UsbDevice device = (UsbDevice) h;
                // Answers GRANTED while the manager still lists the device among those connected,
                // and UNPLUGGED otherwise.
                answer.invoke(manager.getDeviceList().containsValue(device) ? UsbAnswer.GRANTED : UsbAnswer.UNPLUGGED);
                return;
            }
        }
    }
}
