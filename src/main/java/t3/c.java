package t3;

/** A closed int range f..g. */
public final class c extends a_2 {
    public static final c i = new c(1, 0, 1);

    public c(int first, int last, int step) {
        super(first, last, step);
    }

    public final String toString() {
        return f + ".." + g;
    }
}
