package glasses.usb;

// The outcome of a USB permission request.
public enum UsbAnswer {
    GRANTED,
    REFUSED,
    /**
     * Also given when there is no USB manager or the permission request threw.
     */
    UNPLUGGED;

    public static final Companion Companion = new Companion();
}
