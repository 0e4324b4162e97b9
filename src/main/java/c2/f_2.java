package c2;

/** A spring's position a and velocity b. */
public final class f_2 {
    public float a;
    public float b;
}
