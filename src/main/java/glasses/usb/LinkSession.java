/*
 * Runs one streaming session for a permitted GlassesLink and reports its outcome. It opens the
 * device and calls the link's open, then loops on poll until streaming is cleared, a poll fails,
 * the link stays silent for 2 s after becoming ready, or the optional timeout passes; close always
 * follows. Afterwards it collects the native statistics, first bytes and summary, and destroys the
 * native handle. It then sets the link's final state and posts a DispatchRunnable holding the
 * callback and report to the main looper.
 */
package glasses.usb;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.SystemClock;
import android.util.Log;

import androidx.activity.j0_2;

import app.bridge.CallbackDispatcher;
import app.bridge.DispatchRunnable;

import app.xr.bridge.NativeHandle;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import works.ar.arengine.internal.glasses.GlassesLinkNative;

// Everything past the dialog. Runs on a background thread, hence the blocking transfers,
// and its result goes back to whoever asked.
/**
 * A live USB link to the glasses, streaming until it is stopped or the glasses go still.
 */
public final class LinkSession implements Function0 {

    public final GlassesLink link;
    public final androidx.emoji2.text.u_2 stopper;
    public final long timeoutMs;
    public final Function1 callback;

    public LinkSession(long timeoutMs, androidx.emoji2.text.u_2 stopper, GlassesLink link, Function1 callback) {
        super();
        this.link = link;
        this.stopper = stopper;
        this.timeoutMs = timeoutMs;
        this.callback = callback;
    }

    @Override
    public Object invoke() {
        LinkState linkState = LinkState.OFF;

        // Eight slots because isReady reads slot 7; slot 0 is the frame count the loop watches.
        long[] stats = new long[8];
        UsbDeviceConnection connection = null;
        try {
            UsbManager systemService = link.appContext.getSystemService(UsbManager.class);
            // openDevice returns null on failure, and a thrown exception ends in the same null
            // path.
            connection = systemService != null ? systemService.openDevice(link.device) : null;
        } catch (RuntimeException e) {
            Log.w("AREngine", "glasses: the USB device could not be opened: " + e);
        }
        String summary = "";
        LinkReport linkReport;
        if (connection == null) {
            link.state = linkState;
            if (stopper != null && stopper.u()) {
                ((NativeHandle) stopper.i).clearLighting();
            }
            linkReport = link.buildResult(stats,
                    "the glasses could not be opened (unplugged, or another app holds them)", 0L, new byte[0]);
            link.logResult(linkReport, "");
        } else {
            Function1 bridge;
            if (stopper != null) {
                bridge = new CallbackDispatcher(stopper, 5);
            } else {
                bridge = new j0_2(9);
            }
            // When the link first reported ready; the silence and the timeout count from there.
            long ready = -1;
            boolean silent = false;
            String failure;
            try {
                try {
                    String opened = link.open(connection);
                    if (opened == null) {
                        opened = "";
                    }
                    failure = opened;
                    if (failure.length() == 0) {
                        if (stopper != null) {
                            stopper.d();
                        }
                        // lastProgress stays -1 until the frame count first rises, so Math.max
                        // below falls back to ready.
                        long lastProgress = -1;
                        long best = 0;
                        while (link.streaming) {
                            String pollFailure = link.poll(connection, bridge, stats);
                            long now = SystemClock.elapsedRealtime();
                            if (ready < 0 && link.isReady(stats)) {
                                ready = now;
                            }
                            long frames = stats[0];
                            // Only a rise of slot 0 above its best value counts as progress and
                            // marks the link STREAMING; a poll that repeats the count does not
                            // reset the silence clock.
                            if (frames > best) {
                                best = frames;
                                lastProgress = now;
                                link.state = LinkState.STREAMING;
                            }
                            // Checked after the progress update, so frames counted by the failing
                            // poll still mark the link STREAMING.
                            if (pollFailure != null) {
                                failure = pollFailure;
                                break;
                            }
                            // Example: with ready at 1000 ms and the last new frame at 1500 ms,
                            // the loop stops as silent once now reaches 3500; with no frame at all
                            // it stops at 3000 with the within-2-s text. Before ready, neither
                            // this check nor the timeout applies, so only a failure or stop ends
                            // the loop.
                            if (ready >= 0 && now - Math.max(ready, lastProgress) >= 2000) {
                                failure = frames == 0 ? "no reading within 2 s of the link opening" : "no reading for 2 s";
                                silent = true;
                                break;
                            }
                            // A timeout ends the loop with failure still empty, so the report has
                            // no reason; with timeoutMs 10000 and ready at 1000, it stops at
                            // 11000.
                            if (timeoutMs > 0 && ready >= 0 && (now - ready) >= timeoutMs) {
                                break;
                            }
                        }
                    }
                } catch (RuntimeException error) {
                    failure = "the link stopped: " + error;
                }
            } finally {
                // close runs even when open failed partway, so interfaces claimed before the
                // failure are released; the connection is closed even if link.close throws.
                try {
                    link.close(connection);
                } catch (RuntimeException error) {
                    Log.w("AREngine", "glasses: the link did not close cleanly: " + error);
                }
                connection.close();
            }
            long streamedFor = 0;
            // Stays 0 when the link never became ready, and buildResult then rates the frames over
            // 100 ms.
            if (ready >= 0) {
                streamedFor = SystemClock.elapsedRealtime() - ready;
            }
            byte[] firstBytes = new byte[0];
            long handle = link.nativeHandle;
            // nativeStats is given the same stats array just before the report is built, and the
            // handle is then destroyed and zeroed so nothing uses it again.
            if (handle != 0) {
                GlassesLinkNative.nativeStats(handle, stats);
                firstBytes = GlassesLinkNative.nativeFirstBytes(link.nativeHandle);
                summary = GlassesLinkNative.nativeSummary(link.nativeHandle);
                GlassesLinkNative.nativeDestroy(link.nativeHandle);
                link.nativeHandle = 0;
            }
            // The link ends in SILENT only after a silence break, and in OFF otherwise, including
            // after STREAMING.
            if (silent) {
                linkState = LinkState.SILENT;
            }
            link.state = linkState;
            if (stopper != null && stopper.u()) {
                ((NativeHandle) stopper.i).clearLighting();
            }
            linkReport = link.buildResult(stats, failure, streamedFor, firstBytes);
            link.logResult(linkReport, summary);
        }
        link.mainHandler.post(new DispatchRunnable(callback, linkReport, 9));
        return Unit.INSTANCE;
    }

}
