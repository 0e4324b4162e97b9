package app.device;

/** One motion sensor: its kind name, its name and its fastest rate in Hz. */
public final class SensorInfo {
    public final String kind;
    public final String name;
    public final double maxRateHz;

    public SensorInfo(String kind, String name, double maxRateHz) {
        this.kind = kind;
        this.name = name;
        this.maxRateHz = maxRateHz;
    }
}
