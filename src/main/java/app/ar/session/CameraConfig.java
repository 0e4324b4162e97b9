package app.ar.session;

import app.camera.FrameSize;
import app.camera.StreamIntrinsics;

/** Which camera of the device a session reads, together with the parameters of its stream. */
public final class CameraConfig {

    public final String cameraId;
    public final int sensorOrientation;
    public final boolean mirrored;
    public final FrameSize size;
    public final int fps;
    public final StreamIntrinsics intrinsics;

    /**
     * Stores every argument as given, with no checks. The size and intrinsics objects are shared
     * with the caller, not copied.
     */
    public CameraConfig(String cameraId, int sensorOrientation, boolean mirrored, FrameSize size, int fps, StreamIntrinsics intrinsics) {
        this.cameraId = cameraId;
        this.sensorOrientation = sensorOrientation;
        this.mirrored = mirrored;
        this.size = size;
        this.fps = fps;
        this.intrinsics = intrinsics;
    }
}
