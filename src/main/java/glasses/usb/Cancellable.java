package glasses.usb;

// Something in flight that stop can cancel.
public interface Cancellable {
    void cancel();
}
