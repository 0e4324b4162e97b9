/*
 * The shared menu gesture, from Menu or Start keys and from still touches held long enough.
 */
package gesture;

public final class MenuGesture implements Gesture {
    public static final MenuGesture INSTANCE = new MenuGesture();

    private MenuGesture() {
    }
}
