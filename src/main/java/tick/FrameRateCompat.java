package tick;

import android.view.Surface;

/** Surface.setFrameRate with a change strategy, API 31 and later. */
public abstract class FrameRateCompat {
    public static void setFrameRate(Surface surface, float frameRate, int compatibility) {
        surface.setFrameRate(frameRate, compatibility, Surface.CHANGE_FRAME_RATE_ONLY_IF_SEAMLESS);
    }
}
