package styles;

// Makes its value on first use and keeps it.
public final class StyleHolder {
    public n3.a_2 initializer;
    public Object value;

    public StyleHolder(n3.a_2 initializer) {
        this.initializer = initializer;
    }

    public Object a() {
        if (initializer != null) {
            value = initializer.a();
            initializer = null;
        }
        return value;
    }
}
