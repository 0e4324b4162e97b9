package message;

import java.lang.ref.WeakReference;

/** A queued message bar: its callback and how long it shows. */
public final class MessageRecord {
    public final WeakReference callback;
    public int duration;
    public boolean paused;

    public MessageRecord(int duration, MessageCallback callback) {
        this.callback = new WeakReference(callback);
        this.duration = duration;
    }
}
