package app.ar.session;

import geometry.Quaternions;

/** A rigid pose: translation x, y, z and rotation quaternion qx, qy, qz, qw. */
public final class Pose {
    public final double x;
    public final double y;
    public final double z;
    public final double qx;
    public final double qy;
    public final double qz;
    public final double qw;

    public Pose(double x, double y, double z, double qx, double qy, double qz, double qw) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.qx = qx;
        this.qy = qy;
        this.qz = qz;
        this.qw = qw;
    }

    /** Rotates the point by this pose's rotation, then adds its translation. */
    public final double[] transform(double px, double py, double pz) {
        double[] r = Quaternions.rotate(qx, qy, qz, qw, px, py, pz);
        return new double[]{r[0] + x, r[1] + y, r[2] + z};
    }
}
