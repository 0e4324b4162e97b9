package glasses.usb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import kotlin.jvm.internal.Ref;

/**
 * Takes the answer to one USB permission request, once: it unregisters itself and tells the
 * callback GRANTED or REFUSED, or UNPLUGGED when the glasses left meanwhile.
 */
public final class PermissionReceiver extends BroadcastReceiver {
    public final Ref.BooleanRef cancelled;
    public final Context context;
    public final PermissionCallback answer;
    public final UsbManager usbManager;
    public final UsbDevice device;

    public PermissionReceiver(Ref.BooleanRef cancelled, Context context, PermissionCallback answer, UsbManager usbManager, UsbDevice device) {
        this.cancelled = cancelled;
        this.context = context;
        this.answer = answer;
        this.usbManager = usbManager;
        this.device = device;
    }

    @Override
    public void onReceive(Context c, Intent intent) {
        if (cancelled.element) return;
        cancelled.element = true;
        try {
            context.unregisterReceiver(this);
        } catch (IllegalArgumentException ignored) {
            // not registered
        }
        UsbAnswer result;
        // The request's PendingIntent is immutable, so the system can't add EXTRA_PERMISSION_GRANTED:
        // the manager itself tells whether the user allowed the glasses.
        if (usbManager.hasPermission(device)) {
            result = UsbAnswer.GRANTED;
        } else {
            result = usbManager.getDeviceList().containsValue(device) ? UsbAnswer.REFUSED : UsbAnswer.UNPLUGGED;
        }
        answer.invoke(result);
    }
}
