/*
 * Base of a glasses link. start asks Android for USB permission and routes the answer into a
 * PermissionCallback; on a grant, that runs a LinkSession, which drives the subclass's open, poll,
 * isReady and close on one connection. The streaming and state fields are shared with those
 * classes. stop clears streaming, which ends the session loop and makes a late permission answer
 * report nothing. buildResult and logResult turn the session's stats array into the report handed
 * to the caller.
 */
package glasses.usb;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

/**
 * A USB link to a pair of glasses; subclasses speak the glasses' protocol.
 */
public abstract class GlassesLink {

    public final UsbDevice device;
    public final Context appContext;
    public final Handler mainHandler;
    /**
     * Handle of the native link, 0 while none exists; a subclass's open sets it, and LinkSession
     * destroys it and puts 0 back when the session ends.
     */
    public long nativeHandle;
    /**
     * Read by the session loop on its own thread and cleared from others by stop or a refused or
     * unplugged answer, hence volatile.
     */
    public volatile boolean streaming;
    public volatile LinkState state;
    public Cancellable permissionRequest;
    /**
     * Set by the first start and not cleared by stop, so a second start on the same instance
     * returns at once.
     */
    public boolean started;

    public GlassesLink(Context context, UsbDevice device) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.device = device;
        this.state = LinkState.OFF;
        Context applicationContext = context.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
        this.appContext = applicationContext;
        
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    public abstract String linkName();

    /**
     * Returns a failure text, or null or empty on success; LinkSession calls close afterwards
     * either way, so close must cope with a half-opened link.
     */
    public abstract String open(UsbDeviceConnection connection);
    public abstract void close(UsbDeviceConnection connection);
    /**
     * Called repeatedly while streaming is true; it fills stats (slot 0 counts frames, slots 1 and
     * 2 go into the report) and returns a failure text to end the session, or null to go on.
     */
    public abstract String poll(UsbDeviceConnection connection, Function1 applier, long[] stats);
    public abstract boolean isReady(long[] stats);

    /**
     * Rate is frames per second over at least 100 ms: 300 frames in 5000 ms give 60.0, while 300
     * frames in 40 ms count as 100 ms and give 3000.0. Zero frames or a negative duration give
     * 0.0.
     */
    public final LinkReport buildResult(long[] stats, String reason, long streamedMs, byte[] firstBytes) {
        long frames = stats[0];
        boolean streamed = frames > 0;
        double rate = frames > 0 && streamedMs >= 0
            ? (double) frames * 1000.0 / java.lang.Math.max(100L, streamedMs) : 0.0;
        return new LinkReport(this.linkName(), streamed, rate, stats[1], stats[2], false, reason, firstBytes);
    }

    /**
     * Vendor and product ids are logged in unpadded lowercase hex, so vendor 0x0abc appears as
     * abc; the summary is empty when the device could not be opened.
     */
    public final void logResult(LinkReport result, String summary) {
        UsbDevice usbDevice = this.device;
        StringBuilder msg = new StringBuilder();
        msg.append("glasses: " + result);
        msg.append("; ");
        String hexString = Integer.toString(usbDevice.getVendorId(), 16);
        Intrinsics.checkNotNullExpressionValue(hexString, "toString(...)");
        msg.append(hexString);
        msg.append(":");
        String hexString2 = Integer.toString(usbDevice.getProductId(), 16);
        Intrinsics.checkNotNullExpressionValue(hexString2, "toString(...)");
        msg.append(hexString2);
        msg.append("; ");
        msg.append(summary);
        Log.i("AREngine", msg.toString());
    }

    /** Asks for USB permission, then streams; {@code callback} gets the report. */
    public final void start(androidx.emoji2.text.u_2 stopper, long timeoutMs, Function1 callback) {
        if (this.started) return;
        this.started = true;
        this.streaming = true;
        this.state = LinkState.CONNECTING;
        PermissionCallback answer = new PermissionCallback(timeoutMs, stopper, this, callback);
        Context applicationContext = appContext.getApplicationContext();
        Handler handler = new Handler(Looper.getMainLooper());
        UsbManager usbManager = applicationContext.getSystemService(UsbManager.class);
        Cancellable request;
        if (usbManager == null) {
            handler.post(new UnpluggedNotifier(answer, 0));
            request = new com.google.mediapipe.tasks.core.logging.a_2(8);
        } else if (usbManager.hasPermission(device)) {
            handler.post(new androidx.emoji2.text.l_2(answer, usbManager, device, 3));
            request = new com.google.mediapipe.tasks.core.logging.a_2(8);
        } else {
            // A fresh action and request code for each request.
            int code = PermissionCodes.requestCodes.incrementAndGet();
            // A unique action per request keeps a broadcast meant for an earlier request from
            // matching this receiver's filter, and the same code as request code keeps the
            // PendingIntents distinct.
            String action = applicationContext.getPackageName() + ".USB_PERMISSION." + code;
            Ref.BooleanRef cancelled = new Ref.BooleanRef();
            PermissionReceiver receiver =
                    new PermissionReceiver(cancelled, applicationContext, answer, usbManager, device);
            IntentFilter filter = new IntentFilter(action);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                applicationContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                applicationContext.registerReceiver(receiver, filter);
            }
            Intent intent = new Intent(action).setPackage(applicationContext.getPackageName());
            PendingIntent broadcast =
                    PendingIntent.getBroadcast(applicationContext, code, intent, PendingIntent.FLAG_IMMUTABLE);
            try {
                usbManager.requestPermission(device, broadcast);
            } catch (RuntimeException e) {
                Log.w("AREngine", "glasses link: the USB permission could not be asked for: " + e);
                // When requestPermission throws, the receiver is marked cancelled and
                // unregistered, and UNPLUGGED is still posted so the caller receives a report.
                cancelled.element = true;
                try {
                    applicationContext.unregisterReceiver(receiver);
                } catch (IllegalArgumentException ignored) {
                    // not registered
                }
                handler.post(new UnpluggedNotifier(answer, 1));
            }
            // Kept even after a failed request so stop can cancel it; it shares the cancelled flag
            // with the receiver.
            request = new PendingPermission(cancelled, applicationContext, receiver);
        }
        this.permissionRequest = request;
    }

    public final void stop() {
        // Clearing streaming first makes the session loop exit after its current poll, and makes a
        // pending permission answer end without a report.
        this.streaming = false;
        Cancellable request = this.permissionRequest;
        if (request != null) request.cancel();
        this.permissionRequest = null;
        // STREAMING and SILENT are left alone; the session thread sets the final state itself when
        // it ends.
        if (this.state == LinkState.CONNECTING || this.state == LinkState.REFUSED) {
            this.state = LinkState.OFF;
        }
    }
}
