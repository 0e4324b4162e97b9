package insets;

import android.view.WindowInsets;

import geometry.EdgeInsets;

/** Window insets as a view receives them; impl reads the insets of a type mask. */
public final class InsetsSnapshot {
    public final WindowInsets insets;
    public final InsetsSnapshot impl = this;

    public InsetsSnapshot(WindowInsets insets) {
        this.insets = insets;
    }

    // typeMask uses the WindowInsets.Type bits.
    public final EdgeInsets getInsets(int typeMask) {
        if (android.os.Build.VERSION.SDK_INT < 30) {
            WindowInsets w = this.insets;
            return new EdgeInsets(w.getSystemWindowInsetLeft(), w.getSystemWindowInsetTop(), w.getSystemWindowInsetRight(),
                    w.getSystemWindowInsetBottom());
        }
        android.graphics.Insets i = this.insets.getInsets(typeMask);
        return new EdgeInsets(i.left, i.top, i.right, i.bottom);
    }
}
