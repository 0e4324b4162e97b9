package androidx.emoji2.text;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import message.MessageCallback;
import message.MessageRecord;

/**
 * A merged holder. As the shared message-bar manager (j()): f is the lock, g the Handler, h the
 * shown record and i the next one. As emoji metadata: g the typeface, h the metadata buffer.
 */
public final class y_2 implements Handler.Callback {
    public static y_2 e;

    public final Object f;
    public Object g;
    public Object h;
    public Object i;
    public boolean k;

    public y_2(Typeface typeface, s0.MetadataList metadata) {
        this.f = new Object();
        this.g = typeface;
        this.h = metadata;
    }

    private y_2() {
        this.f = new Object();
        this.g = new Handler(Looper.getMainLooper(), this);
    }

    /** The shared message-bar manager. */
    public static synchronized y_2 j() {
        if (e == null) {
            e = new y_2();
        }
        return e;
    }

    /** Whether callback belongs to the shown record. */
    public final boolean k(Object callback) {
        MessageRecord shown = (MessageRecord) h;
        return shown != null && callback != null && shown.callback.get() == callback;
    }

    /** Dismisses the record's bar; false when its bar is gone. */
    public final boolean b(MessageRecord record, int event) {
        MessageCallback callback = (MessageCallback) record.callback.get();
        if (callback == null) {
            return false;
        }
        ((Handler) g).removeCallbacksAndMessages(record);
        callback.dismiss(event);
        return true;
    }

    /** Shows the next record, if any. */
    public final void s() {
        MessageRecord next = (MessageRecord) i;
        if (next != null) {
            h = next;
            i = null;
            MessageCallback callback = (MessageCallback) next.callback.get();
            if (callback != null) {
                callback.show();
            } else {
                h = null;
            }
        }
    }

    /** Dismisses the record when its time is up: -2 never, -1 after 1.5 s, 0 after 2.75 s. */
    public final void r(MessageRecord record) {
        int duration = record.duration;
        if (duration == -2) {
            return;
        }
        int delay = duration > 0 ? duration : duration == -1 ? 1500 : 2750;
        Handler handler = (Handler) g;
        handler.removeCallbacksAndMessages(record);
        handler.sendMessageDelayed(Message.obtain(handler, 0, record), delay);
    }

    /** The bar of callback is on screen: its timeout starts. */
    public final void l(Object callback) {
        synchronized (f) {
            if (k(callback)) {
                r((MessageRecord) h);
            }
        }
    }

    /** The bar of callback is gone: the next one shows. */
    public final void m(Object callback) {
        synchronized (f) {
            if (k(callback)) {
                h = null;
                if (i != null) {
                    s();
                }
            }
        }
    }

    /** Holds the timeout of callback's bar while it is touched. */
    public final void p(Object callback) {
        synchronized (f) {
            if (k(callback) && !((MessageRecord) h).paused) {
                ((MessageRecord) h).paused = true;
                ((Handler) g).removeCallbacksAndMessages(h);
            }
        }
    }

    /** Restarts the timeout held by p. */
    public final void q(Object callback) {
        synchronized (f) {
            if (k(callback) && ((MessageRecord) h).paused) {
                ((MessageRecord) h).paused = false;
                r((MessageRecord) h);
            }
        }
    }

    @Override
    public final boolean handleMessage(Message message) {
        if (message.what != 0) {
            return false;
        }
        MessageRecord record = (MessageRecord) message.obj;
        synchronized (f) {
            if (h == record || i == record) {
                b(record, 2);
            }
        }
        return true;
    }
}
