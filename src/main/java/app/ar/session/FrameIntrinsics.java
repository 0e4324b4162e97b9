package app.ar.session;

/** Pinhole intrinsics of the track stream, in pixels of a width x height image. */
public final class FrameIntrinsics {
    public final double fx;
    public final double fy;
    public final double cx;
    public final double cy;
    public final int width;
    public final int height;

    public FrameIntrinsics(double fx, double fy, double cx, double cy, int width, int height) {
        this.fx = fx;
        this.fy = fy;
        this.cx = cx;
        this.cy = cy;
        this.width = width;
        this.height = height;
    }

    @Override
    public final String toString() {
        return "FrameIntrinsics(fx=" + fx + ", fy=" + fy + ", cx=" + cx + ", cy=" + cy + ", width=" + width + ", height=" + height + ")";
    }
}
