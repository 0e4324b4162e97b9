package app.glasses;

// The health of a motion feed, in the order of glasses.usb.LinkState.
public enum LinkState {
    OFF,
    CONNECTING,
    STREAMING,
    SILENT,
    REFUSED
}
