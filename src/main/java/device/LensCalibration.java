package device;

/**
 * A device's saved line-up for clear lenses, as changes to its profile: the view's offset in
 * metres, its turn in degrees and its vertical field of view in degrees.
 */
public final class LensCalibration {
    public final double offsetX;
    public final double offsetY;
    public final double offsetZ;
    public final double yawDeg;
    public final double pitchDeg;
    public final double rollDeg;
    public final double fovVDeg;

    public LensCalibration(double[] values) {
        this.offsetX = values[0];
        this.offsetY = values[1];
        this.offsetZ = values[2];
        this.yawDeg = values[3];
        this.pitchDeg = values[4];
        this.rollDeg = values[5];
        this.fovVDeg = values[6];
    }

    public final double[] getValues() {
        return new double[]{this.offsetX, this.offsetY, this.offsetZ, this.yawDeg, this.pitchDeg, this.rollDeg, this.fovVDeg};
    }
}
