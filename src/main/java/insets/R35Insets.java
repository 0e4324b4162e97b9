/*
 * Behaves exactly like R30Insets; it adds no methods or state.
 */
package insets;

import android.view.Window;

public final class R35Insets extends R30Insets {
    public R35Insets(Window window, Object keyboard) {
        super(window, keyboard);
    }
}
