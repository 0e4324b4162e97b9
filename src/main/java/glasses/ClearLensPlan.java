package glasses;

// The probe's answer: the display kind, the pose source and the known device's profile id.
public final class ClearLensPlan implements ProbeResult {
    public final String display;
    public final String pose;
    public final String profile;

    public ClearLensPlan(String display, String pose, String profile) {
        this.display = display;
        this.pose = pose;
        this.profile = profile;
    }
}
