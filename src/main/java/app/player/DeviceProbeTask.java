/*
 * Runs a device probe with the camera flag it was built with, and turns the resulting report into
 * a ClearLensPlan. The plan is built from the report's display, pose and known id.
 */
package app.player;

import app.ar.session.DeviceInfo;
import app.ar.session.DeviceRequest;

import glasses.ClearLensPlan;

import works.ar.arengine.ArEngine;
import works.ar.arengine.app.player.PlayerActivity;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class DeviceProbeTask implements Function0 {
    public final PlayerActivity activity;
    public final boolean useCamera;

    public DeviceProbeTask(PlayerActivity activity, boolean useCamera) {
        this.activity = activity;
        this.useCamera = useCamera;
    }

    @Override
    public final Object invoke() {
        // Only the fifth request argument varies between tasks; every other argument is fixed
        // here.
        DeviceInfo probeDevice = ArEngine.probeDevice(this.activity, new DeviceRequest(false, -1, false, false, this.useCamera, true));
        Intrinsics.checkNotNullParameter(probeDevice, "report");
        return new ClearLensPlan(probeDevice.display, probeDevice.pose, probeDevice.knownId);
    }
}
