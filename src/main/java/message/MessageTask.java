package message;

/** Runs on the main thread: kind 0 shows bar f, 1 hides it. */
public final class MessageTask implements Runnable {
    public final MessageBar f;
    public final int g;
    public final int h;

    public MessageTask(MessageBar bar, int kind, int event) {
        this.f = bar;
        this.g = kind;
        this.h = event;
    }

    @Override
    public final void run() {
        if (g == 0) {
            f.show();
        } else {
            f.hide(h);
        }
    }
}
