package c2;

/** A spring's position a and velocity b. */
public final class MassState {
    public float a;
    public float b;
}
