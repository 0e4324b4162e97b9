package dispatch;

/** Gets what a Dispatcher delivers. */
public interface Sink {
    void deliver(int code, Object value);
}
