/*
 * Tracks one touch through IDLE, PRESSED and HOLDING: update follows raw motion actions, begin
 * turns a press into a hold, and status ends whatever is active. Outside a hold, update only
 * records the position and phase and reports NONE; inside a hold it reports MOVED, ENDED or
 * CANCELLED for the caller to act on.
 */
package player;

import android.view.MotionEvent;

import app.player.TouchState;

/** The press on the engine view: where it is and whether it became a hold. */
public final class HoldState extends TouchState {
    public HoldPhase phase;

    public final HoldStatus begin() {
        // Only a press still down can become a hold; one already lifted or scrolled away is IDLE
        // and gets NONE.
        if (this.phase != HoldPhase.PRESSED) {
            return HoldStatus.NONE;
        }
        this.phase = HoldPhase.HOLDING;
        return HoldStatus.STARTED;
    }

    public final HoldStatus update(int action, float x, float y) {
        if (this.phase != HoldPhase.HOLDING) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                this.phase = HoldPhase.IDLE;
            } else if (action == MotionEvent.ACTION_DOWN) {
                this.phase = HoldPhase.PRESSED;
            }
            this.x = x;
            this.y = y;
            return HoldStatus.NONE;
        }
        switch (action) {
            case MotionEvent.ACTION_UP:
                this.x = x;
                this.y = y;
                this.phase = HoldPhase.IDLE;
                return HoldStatus.ENDED;
            case MotionEvent.ACTION_MOVE:
                this.x = x;
                this.y = y;
                return HoldStatus.MOVED;
            // Cancel keeps the last recorded position, whereas UP stores the release point.
            case MotionEvent.ACTION_CANCEL:
                this.phase = HoldPhase.IDLE;
                return HoldStatus.CANCELLED;
            default:
                return HoldStatus.NONE;
        }
    }

    // A hold still running is cancelled; anything else is dropped.
    public final HoldStatus status() {
        boolean holding = this.phase == HoldPhase.HOLDING;
        this.phase = HoldPhase.IDLE;
        return holding ? HoldStatus.CANCELLED : HoldStatus.NONE;
    }
}
