package a2;

/** Settles a sheet toward state b: c while a step is posted, e the sheet's behavior. */
public final class j_2 {
    public int b;
    public boolean c;
    public final Object e;

    public j_2(Object behavior) {
        this.e = behavior;
    }

    /** Posts a settle step toward state. */
    public final void a(int state) {
        this.b = state;
        this.c = true;
    }
}
