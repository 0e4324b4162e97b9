/*
 * A D-pad direction; instances with the same direction are equal and hash alike, though
 * fromKeyCode makes a new one per press.
 */
package gesture;

public final class DirectionGesture implements Gesture {
    public final LineupDirection direction;

    public DirectionGesture(LineupDirection direction) {
        this.direction = direction;
    }

    @Override
    public final boolean equals(Object o) {
        return o instanceof DirectionGesture && ((DirectionGesture) o).direction == this.direction;
    }

    @Override
    public final int hashCode() {
        return this.direction.hashCode();
    }
}
