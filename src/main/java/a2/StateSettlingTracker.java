package a2;

/** Settles a sheet toward state b: c while a step is posted, e the sheet's behavior. */
public final class StateSettlingTracker {
    public int b;
    public boolean c;
    public final Object e;

    public StateSettlingTracker(Object behavior) {
        this.e = behavior;
    }

    /** Posts a settle step toward state. */
    public final void a(int state) {
        this.b = state;
        this.c = true;
    }
}
