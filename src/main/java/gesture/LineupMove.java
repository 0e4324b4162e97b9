/*
 * Carries one LineupDirection; with no equals override, two moves compare by identity.
 */
package gesture;

public final class LineupMove {
    public final LineupDirection direction;

    public LineupMove(LineupDirection direction) {
        this.direction = direction;
    }
}
