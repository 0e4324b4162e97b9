package app.glasses;

// Attaches the motion source to the loop.
public enum UsbDeviceFacts implements SessionEvent {
    REDRAW
}
