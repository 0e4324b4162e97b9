package app.player;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

/** The line-up panel's last row: kind 0 resets the line-up, kind 1 saves it for this device and closes. */
public final class LineupFinishAction implements Function0 {
    public final LineupPanel panel;
    public final int kind;

    public LineupFinishAction(LineupPanel panel, int kind) {
        this.panel = panel;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        androidx.emoji2.text.s_2 lineUp = this.panel.stateHolder;
        if (this.kind == 0) {
            lineUp.v();
        } else {
            lineUp.w();
            ((HudInputController) lineUp.g_2).dismissMenu();
        }
        return Unit.INSTANCE;
    }
}
