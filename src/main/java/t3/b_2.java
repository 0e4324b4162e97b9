package t3;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** Walks a progression; h tells whether another value follows. */
public final class b_2 implements Iterator {
    public final int f;
    public final int g;
    public boolean h;
    public int i;

    public b_2(int first, int last, int step) {
        this.f = step;
        this.g = last;
        this.h = step > 0 ? first <= last : first >= last;
        this.i = this.h ? first : last;
    }

    public final boolean hasNext() {
        return h;
    }

    public final int nextInt() {
        int value = this.i;
        if (value == g) {
            if (!h) throw new NoSuchElementException();
            h = false;
        } else {
            this.i = value + f;
        }
        return value;
    }

    public final Object next() {
        return Integer.valueOf(nextInt());
    }
}
