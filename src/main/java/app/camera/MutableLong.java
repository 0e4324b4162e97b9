/*
 * Mutable box for a single long, starting at 0 until set.
 */
package app.camera;

public final class MutableLong {
    public long value;
}
