/*
 * Arms a long-press timer on each down and disarms it when the touch turns into a tap or a scroll;
 * both of those also reset the hold phase to IDLE. Taps reach the native player with their view
 * coordinates only while a player handle exists.
 */
package player;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import works.ar.arengine.app.player.PlayerActivity;
import works.ar.arengine.internal.PlayerNative;

/** Taps on the engine view go to the player; a press held still starts a hold through uiRunnable. */
public final class GestureTracker extends GestureDetector.SimpleOnGestureListener {
    public final PlayerActivity activity;

    public GestureTracker(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        PlayerActivity act = this.activity;
        // Removing before posting keeps only one pending timer when downs come in quick
        // succession.
        act.mainHandler.removeCallbacks(act.uiRunnable);
        // The delay is the system long-press timeout, so a hold starts at the same moment a
        // platform long press would.
        act.mainHandler.postDelayed(act.uiRunnable, ViewConfiguration.getLongPressTimeout());
        return true;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        PlayerActivity act = this.activity;
        act.mainHandler.removeCallbacks(act.uiRunnable);
        act.holdState.phase = HoldPhase.IDLE;
        if (act.playerHandle != 0L) {
            PlayerNative.nativeTap(act.playerHandle, e.getX(), e.getY());
        }
        return true;
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
        PlayerActivity act = this.activity;
        act.mainHandler.removeCallbacks(act.uiRunnable);
        act.holdState.phase = HoldPhase.IDLE;
        // Returning false leaves the scroll unconsumed for other handling.
        return false;
    }
}
