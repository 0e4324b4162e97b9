package app.ar.session;

import app.camera.FrameSize;
import app.camera.StreamIntrinsics;

/** Which camera of the device a session reads, together with the parameters of its stream. */
public final class CameraConfig {

    public final String cameraId;
    public final int sensorIndex;
    public final boolean mirrored;
    public final FrameSize size;
    public final int rotation;
    public final StreamIntrinsics sensorInfo;

    /**
     * Stores every argument as given, with no checks. The size and sensorInfo objects are shared
     * with the caller, not copied.
     */
    public CameraConfig(String cameraId, int sensorIndex, boolean mirrored, FrameSize size, int rotation, StreamIntrinsics sensorInfo) {
        this.cameraId = cameraId;
        this.sensorIndex = sensorIndex;
        this.mirrored = mirrored;
        this.size = size;
        this.rotation = rotation;
        this.sensorInfo = sensorInfo;
    }
}
