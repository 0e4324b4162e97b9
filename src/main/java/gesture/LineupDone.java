/*
 * A single stateless value; its private constructor leaves INSTANCE as the only one.
 */
package gesture;

public final class LineupDone {
    public static final LineupDone INSTANCE = new LineupDone();

    private LineupDone() {
    }
}
