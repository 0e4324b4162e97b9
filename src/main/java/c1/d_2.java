package c1;

/** Restores an owner's saved state once it is recreated; c is true while the owner is started. */
public final class d_2 {
    public boolean c;
}
