package glasses.usb;

// What the link is doing.
public enum LinkState {
    OFF,
    CONNECTING,
    STREAMING,
    SILENT,
    REFUSED
}
