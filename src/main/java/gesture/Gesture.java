package gesture;

/** An input from keys, a touchpad or a trackball, for the clear-lenses controller. */
public interface Gesture {
}
