/*
 * A plain mutable x, y pair of floats with no logic.
 */
package app.player;

public class TouchState {
    public float x;
    public float y;
}
