package c3;

import java.util.Iterator;

/** Wraps h and yields each element with its index. */
public final class a_2 implements Iterator {
    public final Iterator h;
    public int i;

    public a_2(Iterator iterator) {
        this.h = iterator;
    }

    public final boolean hasNext() {
        return h.hasNext();
    }

    public final Object next() {
        int index = this.i;
        this.i = index + 1;
        if (index < 0) {
            j_2.A();
            throw null;
        }
        return new t_2(index, h.next());
    }
}
