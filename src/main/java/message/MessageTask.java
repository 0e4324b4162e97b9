package message;

/** Runs on the main thread: kind 0 shows the bar, 1 hides it. */
public final class MessageTask implements Runnable {
    public final MessageBar bar;
    public final int kind;
    public final int event;

    public MessageTask(MessageBar bar, int kind, int event) {
        this.bar = bar;
        this.kind = kind;
        this.event = event;
    }

    @Override
    public final void run() {
        if (kind == 0) {
            bar.show();
        } else {
            bar.hide(event);
        }
    }
}
