/*
 * Holds what a session settled on for its camera stream as final fields, and renders them as text
 * for logging. It does no checks or conversions.
 */
package app.ar.session;

/** The stream a session settled on: camera, orientation, rate, display and track sizes. */
public final class CameraFacts {
    public final String cameraId;
    public final int sensorOrientation;
    public final boolean frontFacing;
    public final int fps;
    public final int displayWidth;
    public final int displayHeight;
    public final int trackWidth;
    public final int trackHeight;
    public final app.device.CameraIntrinsics intrinsics;

    public CameraFacts(String cameraId, int sensorOrientation, boolean frontFacing, int fps, int displayWidth, int displayHeight, int trackWidth, int trackHeight, app.device.CameraIntrinsics intrinsics) {
        this.cameraId = cameraId;
        this.sensorOrientation = sensorOrientation;
        this.frontFacing = frontFacing;
        this.fps = fps;
        this.displayWidth = displayWidth;
        this.displayHeight = displayHeight;
        this.trackWidth = trackWidth;
        this.trackHeight = trackHeight;
        this.intrinsics = intrinsics;
    }

    @Override
    public final String toString() {
        // The text starts with "TrackFormat(" rather than the class name. A null cameraId or
        // intrinsics prints as "null".
        return "TrackFormat(camera=" + cameraId + ", orientation=" + sensorOrientation + ", front=" + frontFacing + ", fps=" + fps
                + ", display=" + displayWidth + "x" + displayHeight + ", track=" + trackWidth + "x" + trackHeight + ", intrinsics=" + intrinsics + ")";
    }
}
