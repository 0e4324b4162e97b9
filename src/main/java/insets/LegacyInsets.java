/*
 * Each call changes one group of system UI flags on the window's decor view and leaves the others
 * as they are.
 */
package insets;

import android.view.View;
import android.view.Window;

import ui.InsetsController;

/** The system bars through the view's system UI flags, before API 30. */
public final class LegacyInsets extends InsetsController {
    public final Window window;
    public final Object keyboard;

    public LegacyInsets(Window window, Object keyboard) {
        this.window = window;
        this.keyboard = keyboard;
    }

    private void flag(int bit, boolean on) {
        View decor = this.window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Reads the current flags first so only bit is set or cleared.
        decor.setSystemUiVisibility(on ? flags | bit : flags & ~bit);
    }

    @Override
    public final void clearFlags() {
        // Sets the fullscreen and hide-navigation flags, which hides the status and navigation
        // bars.
        flag(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, true);
    }

    @Override
    public final void setBehavior() {
        // Sticky immersion lets a swipe show the bars for a while before they hide again.
        flag(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, true);
    }

    @Override
    public final void setLightStatusBars(boolean light) {
        flag(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, light);
    }

    @Override
    public final void setLightNavigationBars(boolean light) {
        flag(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, light);
    }
}
