package state;

/** A value made by f on first use and kept (thread-safe lazy). */
public final class StyleHolder implements b3.b_2 {
    public n3.a_2 f;
    public volatile Object g = StyleHolder.class;

    public StyleHolder(n3.a_2 initializer) {
        this.f = initializer;
    }

    @Override
    public final Object a() {
        Object value = g;
        if (value != StyleHolder.class) {
            return value;
        }
        synchronized (this) {
            if (g == StyleHolder.class) {
                g = f.a();
                f = null;
            }
            return g;
        }
    }

    public final Object getValue() {
        return a();
    }
}
