package app.player;

/** The HUD changed: the controller sends it to the engine again. */
public final class HudChangedAction implements n3.a_2 {
    public final HudInputController controller;
    public final int kind;

    public HudChangedAction(HudInputController controller, int kind) {
        this.controller = controller;
        this.kind = kind;
    }

    @Override
    public final Object a() {
        this.controller.scheduleUpdate();
        return b3.c.c;
    }
}
