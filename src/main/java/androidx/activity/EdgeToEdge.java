/*
 * Makes the window draw behind transparent status and navigation bars and into display cutouts. It
 * picks light or dark bar icons from each style's dark-mode check.
 */
package androidx.activity;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;
import android.view.WindowManager;

/** Edge-to-edge: the content goes behind transparent system bars. */
public final class EdgeToEdge {
    private EdgeToEdge() {
    }

    public static void a(Activity activity, SystemBarStyle statusBarStyle, SystemBarStyle navigationBarStyle) {
        Window window = activity.getWindow();
        View view = window.getDecorView();
        // Each style's f decides from the resources whether that bar counts as dark.
        boolean statusBarDark = (Boolean) statusBarStyle.f.invoke(view.getResources());
        boolean navigationBarDark = (Boolean) navigationBarStyle.f.invoke(view.getResources());
        // With decor fitting off, the content receives the insets and must pad itself away from
        // the bars.
        window.setDecorFitsSystemWindows(false);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
        window.setStatusBarContrastEnforced(false);
        // Contrast enforcement stays on only for the navigation bar, so the platform may still
        // draw a scrim behind it.
        window.setNavigationBarContrastEnforced(true);
        WindowInsetsController controller = window.getInsetsController();
        if (controller != null) {
            int light = WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS;
            // The mask limits the change to the light-icon flag: a dark bar clears it to get light
            // icons, and a light bar sets it to get dark icons.
            controller.setSystemBarsAppearance(statusBarDark ? 0 : light, light);
            int lightNav = WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS;
            controller.setSystemBarsAppearance(navigationBarDark ? 0 : lightNav, lightNav);
        }
        WindowManager.LayoutParams attributes = window.getAttributes();
        // ALWAYS lets content extend into cutout areas on every edge.
        attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
        window.setAttributes(attributes);
    }
}
