package dispatch;

/** Hands each (code, value) it is given to sink on the thread it posts to. */
public final class Dispatcher {
    public final Sink sink;

    public Dispatcher(Sink sink) {
        this.sink = sink;
    }
}
