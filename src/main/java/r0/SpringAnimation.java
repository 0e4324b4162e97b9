package r0;

import java.util.ArrayList;

/**
 * A spring animation: b the position, a the velocity, f the last frame time (0 before the first),
 * j the force, k a pending final position (Float.MAX_VALUE when none), l a request to skip to the
 * end, e whether it runs, h its end listeners.
 */
public class SpringAnimation {
    public static AnimationHandler g;

    public float a;
    public float b;
    public boolean e;
    public long f;
    public final ArrayList h = new ArrayList();
    public final SpringForce j = new SpringForce();
    public float k = Float.MAX_VALUE;
    public boolean l;

    /** The animation handler of this thread. */
    public static AnimationHandler b() {
        if (g == null) {
            g = new AnimationHandler();
        }
        return g;
    }

    /** Publishes the value. */
    public void c(float value) {
        this.b = value;
    }
}
