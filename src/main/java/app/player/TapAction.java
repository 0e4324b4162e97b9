package app.player;

import android.view.MotionEvent;
import android.view.View;

/** Touches on the engine view go to the clear-lenses controller. */
public final class TapAction implements View.OnTouchListener {
    public final HudInputController controller;
    public final int kind;

    public TapAction(HudInputController controller, int kind) {
        this.controller = controller;
        this.kind = kind;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent ev) {
        return this.controller.onMotionEvent(ev);
    }
}
