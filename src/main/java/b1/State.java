package b1;

/** The state of a list during layout: f rows in its adapter. */
public final class State {
    public int f;

    public final int b() {
        return f;
    }
}
