package player;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import works.ar.arengine.app.player.PlayerActivity;

/** While a hold runs its moves go to the player; otherwise the detector sees the touch. The view sees each. */
public final class GestureTouchListener implements View.OnTouchListener {
    public final PlayerActivity activity;
    public final GestureDetector detector;

    public GestureTouchListener(PlayerActivity activity, GestureDetector detector) {
        this.activity = activity;
        this.detector = detector;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent ev) {
        // The engine view's own onTouchEvent records a press for the session whatever the player makes of it.
        v.onTouchEvent(ev);
        PlayerActivity act = this.activity;
        int action = ev.getActionMasked();
        if (act.holdState.phase == HoldPhase.HOLDING) {
            act.applyHoldState(act.holdState.update(action, ev.getX(), ev.getY()));
            return true;
        }
        act.holdState.update(action, ev.getX(), ev.getY());
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            act.mainHandler.removeCallbacks(act.uiRunnable);
        }
        return this.detector.onTouchEvent(ev);
    }
}
