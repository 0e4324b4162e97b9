package app.glasses;

import android.view.Display;

import app.ar.session.DeviceInfo;
import app.ar.session.DeviceRequest;
import works.ar.arengine.ArEngine;

import glasses.usb.DeviceFinder;
import glasses.usb.KnownImuDevice;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

/**
 * Works out, off the main thread, what a presentation display is: glasses when a known plug-in
 * IMU is on the USB port, side-by-side when the panel is at least three times as wide as high.
 * The result goes to the main thread for the machine (androidx.activity.o_2).
 */
public final class ProbeTask implements Function0 {
    public final PlayerGlasses glasses;
    public final int displayId;

    public ProbeTask(PlayerGlasses glasses, int displayId) {
        this.glasses = glasses;
        this.displayId = displayId;
    }

    @Override
    public Object invoke() {
        Display display = glasses.displayManager.getDisplay(displayId);
        boolean ultrawide = false;
        String name = "";
        if (display != null) {
            Display.Mode mode = display.getMode();
            ultrawide = mode.getPhysicalHeight() > 0 && mode.getPhysicalWidth() >= mode.getPhysicalHeight() * 3;
            name = display.getName();
        }
        androidx.emoji2.text.q_2 usb = DeviceFinder.findDevice(glasses.activity, null);
        DisplayProfile base = DisplayProfile.DEFAULT;
        // The two measures setPose takes are the optics the device probe reads for this display.
        DeviceInfo optics = ArEngine.probeDevice(glasses.activity, new DeviceRequest(true, displayId, false, false, false, true));
        DisplayProfile profile;
        if (usb != null) {
            KnownImuDevice device = (KnownImuDevice) usb.h;
            // Glasses that were in use when the last session stopped come back without the offer.
            profile = new DisplayProfile(true, device.name, ultrawide, optics.fovDiagonalDeg, optics.ipdMetres, device.imuLink, glasses.controller.lastWasGlasses);
        } else {
            profile = new DisplayProfile(false, name, ultrawide, optics.fovDiagonalDeg, optics.ipdMetres, base.imuLink, false);
        }
        glasses.handler.post(new androidx.activity.o_2(glasses, displayId, 5, profile));
        return Unit.INSTANCE;
    }
}
