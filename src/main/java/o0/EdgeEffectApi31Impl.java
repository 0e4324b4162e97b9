/*
 * Static forwarders, never instantiated, to the EdgeEffect calls that report pull distance;
 * onPullDistance returns how much of the requested delta was consumed.
 */
package o0;

import android.widget.EdgeEffect;

/** Edge-effect calls of API 31. */
public final class EdgeEffectApi31Impl {
    private EdgeEffectApi31Impl() {
    }

    public static float getDistance(EdgeEffect edgeEffect) {
        return edgeEffect.getDistance();
    }

    public static float onPullDistance(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
        return edgeEffect.onPullDistance(deltaDistance, displacement);
    }
}
