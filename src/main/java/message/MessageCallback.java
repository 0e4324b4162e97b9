package message;

import android.os.Handler;
import android.os.Looper;

/** How the manager shows (a) and dismisses (b) the bar f. */
public final class MessageCallback implements dismiss.DismissTarget {
    public final MessageBar f;

    public MessageCallback(MessageBar bar) {
        this.f = bar;
    }

    public final void a() {
        new Handler(Looper.getMainLooper()).post(new MessageTask(f, 0, 0));
    }

    public final void b(int event) {
        new Handler(Looper.getMainLooper()).post(new MessageTask(f, 1, event));
    }
}
