package app.ar.session;

/** Orientation of a calibration rung's plane. */
public enum UpwardFacing {
    HORIZONTAL_UPWARD_FACING,
    VERTICAL,
}
