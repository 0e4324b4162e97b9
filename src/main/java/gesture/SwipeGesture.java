package gesture;

/** A step along one axis: dx and dy are -1, 0 or 1. */
public final class SwipeGesture implements Gesture {
    public final int dx;
    public final int dy;

    public SwipeGesture(int dx, int dy) {
        this.dx = dx;
        this.dy = dy;
    }

    @Override
    public final boolean equals(Object o) {
        return o instanceof SwipeGesture && ((SwipeGesture) o).dx == this.dx && ((SwipeGesture) o).dy == this.dy;
    }

    @Override
    public final int hashCode() {
        return this.dx * 31 + this.dy;
    }
}
