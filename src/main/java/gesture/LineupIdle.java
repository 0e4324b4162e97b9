/*
 * A single stateless value, reachable only through INSTANCE since the constructor is private.
 */
package gesture;

public final class LineupIdle {
    public static final LineupIdle INSTANCE = new LineupIdle();

    private LineupIdle() {
    }
}
