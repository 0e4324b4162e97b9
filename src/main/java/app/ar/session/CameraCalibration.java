package app.ar.session;

import java.util.List;
import java.util.Map;

/** A parsed calibration blob: header, rungs and the poses by key. */
public final class CameraCalibration {
    public final CalibrationHeader header;
    public final List rungs;
    public final Map poses;

    public CameraCalibration(CalibrationHeader header, List rungs, Map poses) {
        this.header = header;
        this.rungs = rungs;
        this.poses = poses;
    }
}
