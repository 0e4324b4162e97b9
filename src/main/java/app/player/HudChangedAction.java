package app.player;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

/** The HUD changed: the controller sends it to the engine again. */
public final class HudChangedAction implements Function0 {
    public final HudInputController controller;
    public final int kind;

    public HudChangedAction(HudInputController controller, int kind) {
        this.controller = controller;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        this.controller.scheduleUpdate();
        return Unit.INSTANCE;
    }
}
