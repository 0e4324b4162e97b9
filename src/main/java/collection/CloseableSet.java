package collection;

/** A compact list of loaders: the first size slots of values are in use. */
public final class CloseableSet {
    public Object[] values = new Object[10];
    public int size;
}
