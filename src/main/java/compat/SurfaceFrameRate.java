/*
 * Sets a surface's preferred frame rate with the platform's default compatibility mode.
 */
package compat;

import android.view.Surface;

// Surface.setFrameRate, which exists from API 30.
public final class SurfaceFrameRate {
    private SurfaceFrameRate() {
    }

    public static void setFrameRate(Surface surface, float rate) {
        surface.setFrameRate(rate, Surface.FRAME_RATE_COMPATIBILITY_DEFAULT);
    }
}
