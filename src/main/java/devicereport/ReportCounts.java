package devicereport;

/** The camera, sensor, display and USB device counts of a report. */
public final class ReportCounts {
    public final int cameras;
    public final int sensors;
    public final int displays;
    public final int usb;

    public ReportCounts(int cameras, int sensors, int displays, int usb) {
        this.cameras = cameras;
        this.sensors = sensors;
        this.displays = displays;
        this.usb = usb;
    }
}
