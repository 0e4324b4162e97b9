package app.glasses;

// What one touchpad event amounts to.
public interface TouchAction {
}
