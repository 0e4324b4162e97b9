/*
 * Builds a LineupPanel and adds it to the controls at bottom center, 340 dp wide with a 24 dp
 * bottom margin, then records it as the active menu and enables the visibility updater. The native
 * line-up flag is set only when the handle provider returns a non-zero handle.
 */
package player;

import android.view.Gravity;
import android.widget.FrameLayout;

import app.player.HudInputController;
import app.player.LineupPanel;
import works.ar.arengine.internal.PlayerNative;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

/** Opens the line-up panel of the clear-lenses view and turns the engine's line-up guide on. */
public final class LineupCallback implements Function0 {
    public final HudInputController controller;

    public LineupCallback(HudInputController controller, int kind) {
        this.controller = controller;
    }

    @Override
    public final Object invoke() {
        HudInputController c = this.controller;
        LineupPanel panel = new LineupPanel(c.activity, new androidx.emoji2.text.s_2(c, 7));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(c.dpToPx(340.0F), FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = c.dpToPx(24.0F);
        c.controls.addView(panel, params);
        c.activeMenu = panel;
        c.visibilityUpdater.setEnabled(true);
        // The provider is asked at call time, so the current player's handle is used; its result
        // must be a Number.
        long handle = ((Number) c.handleProvider.invoke()).longValue();
        if (handle != 0L) {
            PlayerNative.nativeSetLineUp(handle, true);
        }
        return Unit.INSTANCE;
    }
}
