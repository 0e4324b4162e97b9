/*
 * Immutable camera intrinsics: focal lengths, principal point, skew, and image size in pixels,
 * with value equality over all seven fields.
 */
package app.camera;

public final class StreamIntrinsics {
    public final double cx;
    public final double cy;
    public final double fx;
    public final double fy;
    public final int height;
    public final double skew;
    public final int width;

    /**
     * Parameter order is fx, fy, cx, cy, skew, width, height, which differs from the field
     * declaration order.
     */
    public StreamIntrinsics(double fx, double fy, double cx, double cy, double skew, int width, int height) {
        this.fx = fx;
        this.fy = fy;
        this.cx = cx;
        this.cy = cy;
        this.skew = skew;
        this.width = width;
        this.height = height;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StreamIntrinsics)) {
            return false;
        }
        StreamIntrinsics streamIntrinsics = (StreamIntrinsics) obj;
        // `Double.compare` makes NaN equal to NaN and keeps 0.0 and -0.0 distinct, unlike `==` on
        // doubles.
        return Double.compare(this.fx, streamIntrinsics.fx) == 0 && Double.compare(this.fy, streamIntrinsics.fy) == 0 && Double.compare(this.cx, streamIntrinsics.cx) == 0 && Double.compare(this.cy, streamIntrinsics.cy) == 0 && Double.compare(this.skew, streamIntrinsics.skew) == 0 && this.width == streamIntrinsics.width && this.height == streamIntrinsics.height;
    }

    @Override
    public final int hashCode() {
        // Chains the fields in the same order `equals` compares them, starting from fx's hash
        // times 31, so equal instances hash equally.
        return Integer.hashCode(this.height) + androidx.activity.p_2.e(this.width, androidx.activity.p_2.d(this.skew, androidx.activity.p_2.d(this.cy, androidx.activity.p_2.d(this.cx, androidx.activity.p_2.d(this.fy, Double.hashCode(this.fx) * 31, 31), 31), 31), 31), 31);
    }

    @Override
    public final String toString() {
        return "StreamIntrinsics(fx=" + this.fx + ", fy=" + this.fy + ", cx=" + this.cx + ", cy=" + this.cy + ", skew=" + this.skew + ", width=" + this.width + ", height=" + this.height + ")";
    }
}
