package app.glasses;

/**
 * What the probe found for a display: enabled when it is glasses whose IMU link can follow the
 * head, ultrawide for a side-by-side panel, the optics handed to setPose (primary: diagonal field
 * of view in degrees, secondary: IPD in metres), the IMU link name, and visible when the session
 * may start without asking.
 */
public final class DisplayProfile {
    public static final DisplayProfile DEFAULT = new DisplayProfile(false, "", false, 0.0, 0.0, "none", false);

    public final boolean enabled;
    public final String name;
    public final boolean ultrawide;
    public final double primaryMeasure;
    public final double secondaryMeasure;
    public final String imuLink;
    public final boolean visible;

    public DisplayProfile(boolean enabled, String name, boolean ultrawide, double primaryMeasure, double secondaryMeasure, String imuLink, boolean visible) {
        this.enabled = enabled;
        this.name = name;
        this.ultrawide = ultrawide;
        this.primaryMeasure = primaryMeasure;
        this.secondaryMeasure = secondaryMeasure;
        this.imuLink = imuLink;
        this.visible = visible;
    }

    public DisplayProfile(boolean enabled, String name, boolean ultrawide, double primaryMeasure, double secondaryMeasure, String imuLink) {
        this(enabled, name, ultrawide, primaryMeasure, secondaryMeasure, imuLink, false);
    }

    public boolean getFollowHead() {
        return enabled;
    }
}
