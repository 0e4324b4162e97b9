package app.player;

import app.ar.session.DeviceInfo;
import app.ar.session.DeviceRequest;

import functions.ChangeListener;

import intrinsics.Intrinsics;

import probe.ProbeResult;

import works.ar.arengine.ArEngine;
import works.ar.arengine.app.player.PlayerActivity;

/**
 * Probes the device, with camera use as chosen, and keeps only display, pose and knownId from the
 * report.
 */
public final class DeviceProbeTask implements ChangeListener {
    public final PlayerActivity activity;
    public final boolean useCamera;

    public DeviceProbeTask(PlayerActivity playerActivity, boolean z) {
        this.activity = playerActivity;
        this.useCamera = z;
    }

    @Override // functions.ChangeListener
    public final Object probe() {
        // Only the fifth flag varies, following useCamera; the other arguments are fixed.
        DeviceInfo probeDevice = ArEngine.probeDevice(this.activity, new DeviceRequest(false, -1, false, false, this.useCamera, true));
        Intrinsics.checkNotNullParameter(probeDevice, "report");
        return new ProbeResult(probeDevice.display, probeDevice.pose, probeDevice.knownId);
    }
}
