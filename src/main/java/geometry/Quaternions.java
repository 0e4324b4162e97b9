package geometry;

/** Quaternion helpers. */
public abstract class Quaternions {
    /** Rotates (x, y, z) by the unit quaternion (qx, qy, qz, qw): v + 2w(q x v) + 2q x (q x v). */
    public static double[] rotate(double qx, double qy, double qz, double qw, double x, double y, double z) {
        double tx = 2.0 * (qy * z - qz * y);
        double ty = 2.0 * (qz * x - qx * z);
        double tz = 2.0 * (qx * y - qy * x);
        return new double[]{
            x + qw * tx + (qy * tz - qz * ty),
            y + qw * ty + (qz * tx - qx * tz),
            z + qw * tz + (qx * ty - qy * tx),
        };
    }
}
