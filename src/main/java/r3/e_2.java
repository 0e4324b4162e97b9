package r3;

import java.util.Random;

/** The default source of random numbers (f); a() is its generator. */
public final class e_2 {
    public static final e_2 f = new e_2();
    public final Random g = new Random();

    public final Random a() {
        return g;
    }
}
