package glasses.usb;

import java.util.concurrent.atomic.AtomicInteger;

// Numbers each USB permission request, for its action and PendingIntent.
public final class PermissionCodes {
    public static final AtomicInteger requestCodes = new AtomicInteger();
}
