/*
 * Static forwarder, never instantiated, to the EdgeEffect.onPull form that returns nothing.
 */
package o0;

import android.widget.EdgeEffect;

/** Edge-effect calls before API 31. */
public final class EdgeEffectApi21Impl {
    private EdgeEffectApi21Impl() {
    }

    public static void onPull(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
        edgeEffect.onPull(deltaDistance, displacement);
    }
}
