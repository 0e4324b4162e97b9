/*
 * Wraps one call on the report activity as a one-argument function and picks that call by kind.
 * Kinds 1 and 2 take a ReportSnapshot and pass it to the activity's show. Kind 0 and any other
 * kind take a LinkReport and only redraw the activity, so the link result is checked for null but
 * not read.
 */
package devicereport;

import glasses.usb.LinkReport;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import works.ar.arengine.app.report.DeviceReportActivity;
import kotlin.jvm.functions.Function1;

public final class ReportFunctionRef extends o3.c implements Function1 {
    public final int kind;

    /**
     * The last constructor argument picks the behaviour; ReportActionListener passes 0 here, which
     * takes the link-check path.
     */
    public ReportFunctionRef(int arity, Object receiver,
    Class owner, String name, String signature, int kind) {
        super(arity, receiver, owner, name, signature, 0);
        this.kind = kind;
    }



    @Override
    public final Object invoke(Object obj) {
        // obj is cast to the type the kind expects, so a wrong type throws ClassCastException and
        // null throws from checkNotNullParameter before the activity is touched.
        switch (kind) {

            // Show the report in the activity.
            case 1:
                ReportSnapshot snapshot = (ReportSnapshot) obj;
                Intrinsics.checkNotNullParameter(snapshot, "p0");
                ((DeviceReportActivity) receiver).show(snapshot);
            return Unit.INSTANCE;

            // Show the report in the activity.
            case 2:
                ReportSnapshot snapshot2 = (ReportSnapshot) obj;
                Intrinsics.checkNotNullParameter(snapshot2, "p0");
                ((DeviceReportActivity) receiver).show(snapshot2);
            return Unit.INSTANCE;

            // A link check has finished.
            case 0:
            default:
                LinkReport linkReport = (LinkReport) obj;
                Intrinsics.checkNotNullParameter(linkReport, "p0");
                DeviceReportActivity.redrawReport((DeviceReportActivity) receiver);
            return Unit.INSTANCE;

        }
    }
}
