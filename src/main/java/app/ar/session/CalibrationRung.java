/*
 * Holds one parsed rung as final fields, with no logic of its own.
 */
package app.ar.session;

/** One rung record of a calibration blob. points holds (x, z) pairs. */
public final class CalibrationRung {
    public final int id;
    public final UpwardFacing facing;
    public final boolean secondFlag;
    public final Pose pose;
    public final float[] points;
    public final double value224;
    public final double[] values;

    /**
     * The arrays are stored as given, so later writes by the caller show through here.
     */
    public CalibrationRung(int id, UpwardFacing facing, boolean secondFlag, Pose pose, float[] points, double value224, double[] values) {
        this.id = id;
        this.facing = facing;
        this.secondFlag = secondFlag;
        this.pose = pose;
        this.points = points;
        this.value224 = value224;
        this.values = values;
    }
}
