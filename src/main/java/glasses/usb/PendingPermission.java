/*
 * Shares the cancelled flag with PermissionReceiver, so whichever of cancel and the answer runs
 * first sets it and the other then does nothing.
 */
package glasses.usb;

import android.content.Context;

import kotlin.jvm.internal.Ref;

// A permission request still waiting; cancel drops its receiver so no answer arrives.
public final class PendingPermission implements Cancellable {
    public final Ref.BooleanRef cancelled;
    public final Context context;
    public final PermissionReceiver receiver;

    public PendingPermission(Ref.BooleanRef cancelled, Context context, PermissionReceiver receiver) {
        this.cancelled = cancelled;
        this.context = context;
        this.receiver = receiver;
    }

    @Override
    public void cancel() {
        if (cancelled.element) return;
        cancelled.element = true;
        try {
            // Unregistering a receiver that is no longer registered throws
            // IllegalArgumentException, which is swallowed.
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored) {
            // not registered
        }
    }
}
