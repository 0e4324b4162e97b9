package glasses.usb;

// The companion object of the link enums.
public final class Companion {
}
