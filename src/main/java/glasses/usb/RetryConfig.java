package glasses.usb;

/**
 * Reconnect attempts after the link is lost.
 */
public final class RetryConfig {

    /**
     * The waits between reconnect attempts, in milliseconds.
     */
    public static final long[] retryDelaysMs = {2000, 5000, 10000};

    /// The number of attempts made so far, starting at 0.
    public int attempt;
}
