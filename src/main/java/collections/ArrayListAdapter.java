package collections;

import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Iterator;

/** An array seen as a collection; isVarargs tells whether the array came from a varargs call. */
public final class ArrayListAdapter extends AbstractCollection<Object> {
    public final Object[] values;
    public final boolean isVarargs;

    public ArrayListAdapter(Object[] values, boolean isVarargs) {
        this.values = values;
        this.isVarargs = isVarargs;
    }

    @Override
    public final Iterator<Object> iterator() {
        return Arrays.asList(this.values).iterator();
    }

    @Override
    public final int size() {
        return this.values.length;
    }

    @Override
    public final Object[] toArray() {
        return Arrays.copyOf(this.values, this.values.length, Object[].class);
    }
}
