/*
 * The shared tap gesture, from the confirm keys and from short, still touches.
 */
package gesture;

public final class TapGesture implements Gesture {
    public static final TapGesture INSTANCE = new TapGesture();

    private TapGesture() {
    }
}
