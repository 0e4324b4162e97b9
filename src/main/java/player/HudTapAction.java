/*
 * Sends a tapped HUD element's id, cast to String, to the native player; it does nothing when the
 * player handle is 0 and returns Unit either way.
 */
package player;

import works.ar.arengine.app.player.PlayerActivity;
import works.ar.arengine.internal.PlayerNative;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

/** A tap on a HUD element: its id goes to the player. */
public final class HudTapAction implements Function1 {
    public final PlayerActivity activity;

    public HudTapAction(PlayerActivity activity, int kind) {
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object id) {
        long handle = this.activity.playerHandle;
        if (handle != 0L) {
            PlayerNative.nativeTapHud(handle, (String) id);
        }
        return Unit.INSTANCE;
    }
}
