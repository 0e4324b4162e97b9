/*
 * The shared close gesture; fromKeyCode gives it for B and Escape.
 */
package gesture;

public final class CloseGesture implements Gesture {
    public static final CloseGesture INSTANCE = new CloseGesture();

    private CloseGesture() {
    }
}
