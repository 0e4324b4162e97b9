package devicereport;

import app.ar.session.DeviceInfo;

import glasses.usb.LinkReport;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

/**
 * Only report is null-checked; every other field may be null.
 */
public final class ReportSnapshot {// One device report kept on the activity.

    public final DeviceInfo report;
    public final String json;// The full report.
    public final String fittedJson;// null when it could not be fitted to the size budget.
    public final String prettyJson;// The report pretty-printed, built from a parsed copy.
    public final ReportCounts counts;
    /**
     * Whether glasses were found on USB; it is separate from whether the fitted JSON was cut down.
     */
    public final boolean usbFound;

    public final LinkReport linkResult;// null when there is no link result.
    /**
     * The eyeFit map given to createSnapshot.
     */
    public final Map extras;// The eye-fit values, or null.

    public ReportSnapshot(DeviceInfo report, String json, String fittedJson,
    String prettyJson, ReportCounts counts, boolean usbFound, LinkReport linkResult, Map extras) {
        Intrinsics.checkNotNullParameter(report, "report");
        this.report = report;
        this.json = json;
        this.fittedJson = fittedJson;
        this.prettyJson = prettyJson;
        this.counts = counts;
        this.usbFound = usbFound;
        this.linkResult = linkResult;
        this.extras = extras;
    }
}
