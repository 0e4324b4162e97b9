package androidx.emoji2.text;

/**
 * A two-value holder whose meaning depends on f: kind 12 is the found USB glasses (g the device,
 * h the known device).
 */
public final class q_2 {
    public final int f;
    public Object g;
    public final Object h;

    public q_2(Object g, Object h, int kind) {
        this.f = kind;
        this.g = g;
        this.h = h;
    }
}
