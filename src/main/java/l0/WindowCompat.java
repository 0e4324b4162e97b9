package l0;

import android.view.Window;

/** Whether the window's content fits inside the system bars (API 30+). */
public final class WindowCompat {
    private WindowCompat() {
    }

    public static void b(Window window, boolean decorFitsSystemWindows) {
        window.setDecorFitsSystemWindows(decorFitsSystemWindows);
    }

    public static void c(Window window, boolean decorFitsSystemWindows) {
        window.setDecorFitsSystemWindows(decorFitsSystemWindows);
    }
}
