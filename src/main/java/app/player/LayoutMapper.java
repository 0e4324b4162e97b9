/*
 * Built for one view size. boundsOf scales each fraction by its matching side, while scale
 * converts 720-unit sizes by the short side.
 */
package app.player;

/** Maps HUD elements onto a view of the given pixel size. */
public final class LayoutMapper {
    public final double width;
    public final double height;
    public final double scale;

    public LayoutMapper(double width, double height) {
        this.width = width;
        this.height = height;
        // Short side over 720: a 1080x1920 view gives 1.5, so a size of 40 becomes 60 px.
        this.scale = Math.min(width, height) / 720.0;
    }

    public final Bounds boundsOf(ElementSpec el) {
        // Width and height scale separately, so a box that is square in fractions is not square on
        // a non-square view.
        return new Bounds(el.x * this.width, el.y * this.height, el.width * this.width, el.height * this.height);
    }

    public static final class Bounds {
        public final double x;
        public final double y;
        public final double width;
        public final double height;

        public Bounds(double x, double y, double width, double height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }
    }
}
