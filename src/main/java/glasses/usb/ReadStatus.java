package glasses.usb;

// What one bulk read ended with.
public enum ReadStatus {
    DATA,
    /**
     * The read ended at its timeout without data, as opposed to a failed transfer.
     */
    TIMEOUT,
    ERROR;

    public static final Companion Companion = new Companion();
}
