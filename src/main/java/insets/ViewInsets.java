/*
 * Bridges InsetsListener to the framework: null removes the listener, otherwise each WindowInsets
 * is wrapped and the snapshot the listener returns is unwrapped again.
 */
package insets;

import android.view.View;

public final class ViewInsets {
    private ViewInsets() {
    }

    public static void setInsetsListener(View view, InsetsListener listener) {
        if (listener == null) {
            view.setOnApplyWindowInsetsListener(null);
            return;
        }
        view.setOnApplyWindowInsetsListener((v, insets) -> listener.applyInsets(v, new InsetsSnapshot(insets)).insets);
    }
}
