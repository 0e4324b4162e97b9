/*
 * Receives the outcome of the permission request started by GlassesLink.start and decides whether
 * a session runs. It first forgets the pending request, then drops the answer if stop already
 * cleared streaming. REFUSED and UNPLUGGED each end the link and hand the caller an empty report,
 * flagged as refused only for REFUSED. Any other answer queues a LinkSession under the name
 * AREngineUsb, which reports later through the same callback.
 */
package glasses.usb;

import android.util.Log;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import ui.EmojiLoadCallback;

/**
 * Handles the answer to a USB permission request for the glasses.
 */
public final class PermissionCallback implements Function1 {

    public final GlassesLink link;
    public final Function1 callback;
    public final androidx.emoji2.text.u_2 stopper;
    public final long timeoutMs;

    public PermissionCallback(long timeoutMs, androidx.emoji2.text.u_2 stopper, GlassesLink link,
                              Function1 callback) {
        super();
        this.link = link;
        this.callback = callback;
        this.stopper = stopper;
        this.timeoutMs = timeoutMs;
    }

    @Override
    public Object invoke(Object o) {
        UsbAnswer answer = (UsbAnswer) o;
        Intrinsics.checkNotNullParameter(answer, "answer");
        link.permissionRequest = null;
        // After stop no report is delivered at all; only the state is reset to OFF.
        if (!(link.streaming)) {
            link.state = LinkState.OFF;
            return Unit.INSTANCE;
        }
        if (answer == UsbAnswer.REFUSED) {
            String kind = link.linkName();
            LinkReport report = new LinkReport(kind, false, 0.0, 0L, 0L, true,
                    "the USB permission was refused", new byte[0]);
            // Clearing streaming here means any later answer for this link also stops at the check
            // above.
            link.streaming = false;
            link.state = LinkState.REFUSED;
            Log.i("AREngine", "glasses: " + report);
            callback.invoke(report);
            return Unit.INSTANCE;
        }
        if (answer == UsbAnswer.UNPLUGGED) {
            String kind = link.linkName();
            LinkReport report = new LinkReport(kind, false, 0.0, 0L, 0L, false,
                    "the glasses were unplugged", new byte[0]);
            link.streaming = false;
            link.state = LinkState.OFF;
            Log.i("AREngine", "glasses: " + report);
            callback.invoke(report);
            return Unit.INSTANCE;
        }
        EmojiLoadCallback.postTask("AREngineUsb", new LinkSession(timeoutMs, stopper, link, callback), 21);
        return Unit.INSTANCE;
    }
}
