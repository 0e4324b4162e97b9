package t3;

import java.util.Iterator;

/** The ints from f to g in steps of h. */
public class a_2 implements Iterable {
    public final int f;
    public final int g;
    public final int h;

    public a_2(int first, int last, int step) {
        this.f = first;
        this.g = last;
        this.h = step;
    }

    public final Iterator iterator() {
        return new b_2(f, g, h);
    }
}
