/*
 * Controls the system bars through the window's WindowInsetsController; every method does nothing
 * when the window gives no controller.
 */
package insets;

import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;

import ui.InsetsController;

public class R30Insets extends InsetsController {
    public final Window window;
    public final Object keyboard;

    public R30Insets(Window window, Object keyboard) {
        this.window = window;
        this.keyboard = keyboard;
    }

    public final WindowInsetsController controller() {
        return this.window.getInsetsController();
    }

    @Override
    public final void clearFlags() {
        WindowInsetsController c = controller();
        if (c != null) {
            // Hides the status and navigation bars together.
            c.hide(WindowInsets.Type.systemBars());
        }
    }

    @Override
    public final void setBehavior() {
        WindowInsetsController c = controller();
        if (c != null) {
            // A swipe from the edge shows the bars only for a short time, over the content.
            c.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        }
    }

    @Override
    public final void setLightStatusBars(boolean light) {
        WindowInsetsController c = controller();
        if (c != null) {
            int flag = WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS;
            // The mask limits the change to this one appearance bit: passing flag turns light
            // status bars on, 0 turns them off, and other bits stay.
            c.setSystemBarsAppearance(light ? flag : 0, flag);
        }
    }

    @Override
    public final void setLightNavigationBars(boolean light) {
        WindowInsetsController c = controller();
        if (c != null) {
            int flag = WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS;
            // Same masked update for the navigation bars' light appearance.
            c.setSystemBarsAppearance(light ? flag : 0, flag);
        }
    }
}
