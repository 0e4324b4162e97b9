package devicereport;

import com.qode.arengine.xr.R;

import java.util.Map;

import kotlin.Pair;

/**
 * Maps the report's provenance flags to string resources; a flag not listed falls back to its raw
 * text.
 */
public abstract class ReportLabels {

    // Labels for the report's estimated-pose row, by its provenance flag.
    public static final Map poseLabels = kotlin.collections.MapsKt.mapOf(
        new Pair("own-tracker-one-camera", Integer.valueOf(R.string.report_pose_own_tracker)),
        new Pair("platform-openxr", Integer.valueOf(R.string.report_pose_platform)),
        new Pair("imu-link", Integer.valueOf(R.string.report_pose_imu_link)),
        new Pair("no-imu-link", Integer.valueOf(R.string.report_pose_no_imu_link)),
        new Pair("imu-link-silent", Integer.valueOf(R.string.report_pose_imu_link_silent)),
        new Pair("window-asked", Integer.valueOf(R.string.report_pose_window_asked)),
        new Pair("no-usable-camera", Integer.valueOf(R.string.report_pose_no_camera))
    );

    // Labels for the report's hand-joint row, by its provenance flag.
    public static final Map handsLabels = kotlin.collections.MapsKt.mapOf(
        new Pair("camera-hand-tracker", Integer.valueOf(R.string.report_hands_camera)),
        new Pair("platform-hand-joints", Integer.valueOf(R.string.report_hands_platform)),
        new Pair("no-head-camera", Integer.valueOf(R.string.report_hands_no_head_camera)),
        new Pair("no-usable-camera", Integer.valueOf(R.string.report_hands_no_camera))
    );

    // Labels for the report's display row, by its provenance flag.
    public static final Map displayLabels = kotlin.collections.MapsKt.mapOf(
        new Pair("phone-screen", Integer.valueOf(R.string.report_display_phone_screen)),
        new Pair("external-display", Integer.valueOf(R.string.report_display_external)),
        new Pair("external-display-flat", Integer.valueOf(R.string.report_display_external_flat)),
        new Pair("clear-lenses", Integer.valueOf(R.string.report_display_clear_lenses)),
        new Pair("headset-eyes", Integer.valueOf(R.string.report_display_headset))
    );

    /** The label resource for {@code reason} from {@code labels}; the raw {@code reason} with no resource when it has none. */
    public static LabeledValue labeled(int labelResId, Map labels, String reason) {
        // labels must not be null; a reason with no entry gives a null id.
        Integer id = (Integer) labels.get(reason);
        // With a resource the text is empty; without one the raw reason is kept with id 0, which
        // Android never gives to a resource.
        return id != null
        ? new LabeledValue("", labelResId, id.intValue())
        : new LabeledValue(reason, labelResId, 0);
    }

}
