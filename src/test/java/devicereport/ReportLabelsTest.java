/*
 * Checks ReportLabels.labeled against the tracking, hands and display rows. A reason found in the
 * row's own label map yields that row's string resource and empty text, so the same
 * no-usable-camera reason gives different strings for pose and hands.
 */
package devicereport;

import static org.junit.Assert.assertEquals;

import com.qode.arengine.xr.R;
import org.junit.Test;

public class ReportLabelsTest {
    @Test
    public void eachRowLabelsItsOwnReasonsAndShowsAnUnknownOneAsItIs() {
        LabeledValue pose = ReportLabels.labeled(R.string.report_tracking, ReportLabels.poseLabels, "no-usable-camera");
        assertEquals(R.string.report_pose_no_camera, pose.resId);
        assertEquals("", pose.text);
        assertEquals(R.string.report_hands_no_camera,
                ReportLabels.labeled(R.string.report_hands, ReportLabels.handsLabels, "no-usable-camera").resId);
        assertEquals(R.string.report_pose_imu_link_silent,
                ReportLabels.labeled(R.string.report_tracking, ReportLabels.poseLabels, "imu-link-silent").resId);
        assertEquals(R.string.report_display_external_flat,
                ReportLabels.labeled(R.string.report_display, ReportLabels.displayLabels, "external-display-flat").resId);

        // A reason missing from the display labels gives resource id 0 and keeps the raw reason as
        // its text, together with the row's own label resource.
        LabeledValue unknown = ReportLabels.labeled(R.string.report_display, ReportLabels.displayLabels, "no-imu-link");
        assertEquals(0, unknown.resId);
        assertEquals("no-imu-link", unknown.text);
        assertEquals(R.string.report_display, unknown.labelResId);
    }
}
