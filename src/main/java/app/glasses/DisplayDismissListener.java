package app.glasses;

import android.content.DialogInterface;
import android.os.SystemClock;

/**
 * The glasses window went away. detachLoop clears displayWindow before it dismisses, so only a
 * window the system took down (its display left) reaches the machine, as a timeout.
 */
public final class DisplayDismissListener implements DialogInterface.OnDismissListener {
    public final PlayerGlasses glasses;
    public final GlassesDialog window;
    public final int displayId;

    public DisplayDismissListener(PlayerGlasses glasses, GlassesDialog window, int displayId) {
        this.glasses = glasses;
        this.window = window;
        this.displayId = displayId;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (glasses.displayWindow != window) return;
        glasses.handleEvents(glasses.controller.onTimeout(displayId, SystemClock.uptimeMillis()));
    }
}
