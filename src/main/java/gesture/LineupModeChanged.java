/*
 * One shared, stateless value; no other instance can be made outside the class.
 */
package gesture;

public final class LineupModeChanged {
    public static final LineupModeChanged INSTANCE = new LineupModeChanged();

    private LineupModeChanged() {
    }
}
