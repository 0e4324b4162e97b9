package r0;

/**
 * A spring force toward i: d and e are the position and speed under which it counts as at rest;
 * g the natural frequency, h the damping ratio.
 */
public final class SpringForce {
    public double i;
    public float d = 0.75f;
    public float e = 0.75f * 62.5f;
    public double g = Math.sqrt(1500.0);
    public double h = 0.5;

    /** Where the spring is after elapsed ms from position x with velocity v (damped or critical). */
    public final c2.MassState a(long elapsed, double x, double v) {
        double t = elapsed / 1000.0;
        double d = x - i;
        c2.MassState state = new c2.MassState();
        if (h >= 1.0) {
            double a = d;
            double b = v + g * d;
            double decay = Math.exp(-g * t);
            state.a = (float) ((a + b * t) * decay + i);
            state.b = (float) (((a + b * t) * decay * -g) + b * decay);
        } else {
            double damped = g * Math.sqrt(1 - h * h);
            double cos = (h * g * d + v) / damped;
            double decay = Math.exp(-h * g * t);
            state.a = (float) (decay * (d * Math.cos(damped * t) + cos * Math.sin(damped * t)) + i);
            state.b = (float) (-h * g * decay * (d * Math.cos(damped * t) + cos * Math.sin(damped * t))
                    + decay * (-damped * d * Math.sin(damped * t) + damped * cos * Math.cos(damped * t)));
        }
        return state;
    }
}
