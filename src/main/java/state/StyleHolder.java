package state;

import kotlin.jvm.functions.Function0;

/** A value made by f on first use and kept (thread-safe lazy). */
public final class StyleHolder implements b3.b_2 {
    public Function0 f;
    public volatile Object g = StyleHolder.class;

    public StyleHolder(Function0 initializer) {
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
                g = f.invoke();
                f = null;
            }
            return g;
        }
    }

    public final Object getValue() {
        return a();
    }
}
