package app.glasses;

// Takes the glasses window down.
public enum UsbInterfaceFacts implements SessionEvent {
    HIDE
}
