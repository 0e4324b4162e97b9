package app.glasses;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

/**
 * Kind 0: the HUD changed, so a frame is drawn for the glasses. Kind 1: the machine's host, which
 * reads the motion source's state. Kind 2: makes the overlay text renderer on first use.
 */
public final class ConnectionCallback implements MachineHost, Function0 {
    public final PlayerGlasses glasses;
    public final int kind;

    public ConnectionCallback(PlayerGlasses glasses, int kind) {
        this.glasses = glasses;
        this.kind = kind;
    }

    @Override
    public LinkState linkState() {
        return glasses.link.getState();
    }

    @Override
    public Object invoke() {
        if (kind == 0) {
            glasses.scheduleFrame();
            return Unit.INSTANCE;
        }
        return new OverlayTextRenderer(glasses.activity);
    }
}
