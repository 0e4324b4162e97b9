/*
 * Schedules the bar's show and hide on the main thread, so either call may come from any thread:
 * each call posts a new MessageTask, kind 0 to show or kind 1 to hide with the dismiss event.
 */
package message;

import android.os.Handler;
import android.os.Looper;

/** How the manager shows and dismisses the bar. */
public final class MessageCallback implements dismiss.DismissTarget {
    public final MessageBar bar;

    public MessageCallback(MessageBar bar) {
        this.bar = bar;
    }

    public final void show() {
        new Handler(Looper.getMainLooper()).post(new MessageTask(bar, 0, 0));
    }

    public final void dismiss(int event) {
        new Handler(Looper.getMainLooper()).post(new MessageTask(bar, 1, event));
    }
}
