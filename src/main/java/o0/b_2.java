package o0;

import android.widget.EdgeEffect;

/** Edge-effect calls before API 31. */
public final class b_2 {
    private b_2() {
    }

    public static void a(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
        edgeEffect.onPull(deltaDistance, displacement);
    }
}
