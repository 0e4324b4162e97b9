/*
 * A single stateless instance; the private constructor keeps INSTANCE the only one.
 */
package gesture;

public final class LineupBack {
    public static final LineupBack INSTANCE = new LineupBack();

    private LineupBack() {
    }
}
