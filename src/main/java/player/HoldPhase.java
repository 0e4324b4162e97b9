/*
 * The life of one press: none, finger down, or hold under way.
 */
package player;

public enum HoldPhase {
    IDLE,
    PRESSED,
    HOLDING
}
