/*
 * Ten move directions; fromKeyCode only uses LEFT, RIGHT, UP and DOWN.
 */
package gesture;

public enum LineupDirection {
    LEFT,
    RIGHT,
    UP,
    DOWN,
    NEARER,
    FURTHER,
    TURN_LEFT,
    TURN_RIGHT,
    BIGGER,
    SMALLER
}
