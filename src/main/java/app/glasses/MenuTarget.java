package app.glasses;

// The touchpad's listener.
public interface MenuTarget {
}
