/*
 * A fixed-size list over the array e without copying it; a() and size() both give its length, and
 * add or set throw as AbstractList does.
 */
package g3;

import java.util.AbstractList;

/** An enum's entries as a list. */
public final class a_2 extends AbstractList<Object> {
    public final Object[] e;

    public a_2(Object[] entries) {
        this.e = entries;
    }

    @Override
    public final Object get(int index) {
        return this.e[index];
    }

    public final int a() {
        return this.e.length;
    }

    @Override
    public final int size() {
        return this.e.length;
    }
}
