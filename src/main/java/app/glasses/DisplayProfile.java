package app.glasses;

/**
 * What the probe found for a display: enabled when it is glasses whose IMU link can follow the
 * head, ultrawide for a side-by-side panel, the optics handed to setPose (diagonal field of view in
 * degrees, IPD in metres), the IMU link name, and autoStart when the session may start without
 * asking.
 */
public final class DisplayProfile {
    public static final DisplayProfile DEFAULT = new DisplayProfile(false, "", false, 0.0, 0.0, "none", false);

    public final boolean enabled;
    public final String name;
    public final boolean ultrawide;
    public final double fovDiagonalDeg;
    public final double ipdMetres;
    public final String imuLink;
    public final boolean autoStart;

    public DisplayProfile(boolean enabled, String name, boolean ultrawide, double fovDiagonalDeg, double ipdMetres, String imuLink, boolean autoStart) {
        this.enabled = enabled;
        this.name = name;
        this.ultrawide = ultrawide;
        this.fovDiagonalDeg = fovDiagonalDeg;
        this.ipdMetres = ipdMetres;
        this.imuLink = imuLink;
        this.autoStart = autoStart;
    }

    public DisplayProfile(boolean enabled, String name, boolean ultrawide, double fovDiagonalDeg, double ipdMetres, String imuLink) {
        this(enabled, name, ultrawide, fovDiagonalDeg, ipdMetres, imuLink, false);
    }

    public boolean getFollowHead() {
        return enabled;
    }
}
