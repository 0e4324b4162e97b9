/*
 * Choreographer callback that builds and runs a task over the stored handler on each frame; the
 * frame time is not passed on.
 */
package r0;

import android.view.Choreographer;

/** Runs one spring frame for handler f. */
public final class SpringFrameCallback implements Choreographer.FrameCallback {
    public final Object f;

    public SpringFrameCallback(Object handler) {
        this.f = handler;
    }

    @Override
    public final void doFrame(long frameTimeNanos) {
        new androidx.activity.m_2(f, 12).run();
    }
}
