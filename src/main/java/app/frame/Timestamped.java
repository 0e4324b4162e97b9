package app.frame;

/** A value at a sensor timestamp in ns, with the tag of its source. */
public final class Timestamped {
    public final long timestamp;
    public final String tag;
    public volatile Object value;

    public Timestamped(long timestamp, String tag, Object value) {
        this.timestamp = timestamp;
        this.tag = tag;
        this.value = value;
    }
}
