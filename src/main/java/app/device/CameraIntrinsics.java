/*
 * Value type for one camera's intrinsics: focal terms fx and fy, centre terms cx and cy, and the
 * width and height they apply to. Equality is over all six fields.
 */
package app.device;

/** Intrinsics of one camera at its active size, as the device summary reports them. */
public final class CameraIntrinsics {
    public final double fx;
    public final double fy;
    public final double cx;
    public final double cy;
    public final int width;
    public final int height;

    public CameraIntrinsics(double fx, double fy, double cx, double cy, int width, int height) {
        this.fx = fx;
        this.fy = fy;
        this.cx = cx;
        this.cy = cy;
        this.width = width;
        this.height = height;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof CameraIntrinsics)) return false;
        CameraIntrinsics that = (CameraIntrinsics) other;
        // Double.compare makes NaN equal NaN and keeps 0.0 apart from -0.0, which matches how
        // Double.hashCode treats them.
        return Double.compare(fx, that.fx) == 0 && Double.compare(fy, that.fy) == 0 && Double.compare(cx, that.cx) == 0
                && Double.compare(cy, that.cy) == 0 && width == that.width && height == that.height;
    }

    @Override
    public final int hashCode() {
        // The hash folds fx, fy, cx and cy in that order, each step taking the previous result and
        // 31. Width follows the same way, and height is added last.
        int hash = androidx.activity.p_2.d(cy, androidx.activity.p_2.d(cx, androidx.activity.p_2.d(fy, Double.hashCode(fx) * 31, 31), 31), 31);
        return Integer.hashCode(height) + androidx.activity.p_2.e(width, hash, 31);
    }

    @Override
    public final String toString() {
        return "CameraIntrinsics(fx=" + fx + ", fy=" + fy + ", cx=" + cx + ", cy=" + cy + ", width=" + width + ", height=" + height + ")";
    }
}
