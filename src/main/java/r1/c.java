package r1;

/** Turns one value into another (a cursor into its rows, a database into a result). */
public interface c {
    Object apply(Object value);
}
