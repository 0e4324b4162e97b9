package app.glasses;

// Shows the offer dialog.
public enum SensorFacts implements SessionEvent {
    TOUCHPAD
}
