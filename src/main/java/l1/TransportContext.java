package l1;

/** Where events go: a backend, its extras and a priority. */
public final class TransportContext {
    public final String f;
    public final byte[] g;
    public final int h;

    public TransportContext(String backendName, byte[] extras, int priority) {
        this.f = backendName;
        this.g = extras;
        this.h = priority;
    }
}
