package androidx.emoji2.text;

import android.content.Context;

/**
 * Loads the emoji font from a font provider: a the context, c_2 the provider helper, d the lock,
 * h the callback told of the result (k1.t_2), g the font found.
 */
public final class v_2 {
    public final Context a;
    public final o2.f_2 c_2;
    public final Object d = new Object();
    public k1.t_2 h;
    public i0.i_2 g;

    public v_2(Context context, o2.f_2 provider, i0.i_2 font) {
        this.a = context;
        this.c_2 = provider;
        this.g = font;
    }

    /** The font to load. */
    public final i0.i_2 c() {
        return g;
    }

    /** Ends the load: the callback is dropped. */
    public final void b() {
        synchronized (d) {
            h = null;
        }
    }
}
