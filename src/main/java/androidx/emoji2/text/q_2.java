package androidx.emoji2.text;

/**
 * A two-value holder whose meaning depends on f: kind 0 is a regex match (g the matcher, h the
 * input), 12 the found USB glasses (g the device, h the known device).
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

    /** Kind 0: the group values, "" for a group that did not take part. */
    public final java.util.List w() {
        return new regex.e_2((java.util.regex.Matcher) this.g);
    }
}
