package c0;

import android.graphics.Typeface;

/** Told on its thread when a requested font has loaded (h); f is the font's receiver. */
public final class b_2 {
    public final ui.ScrollState f;

    public b_2(ui.ScrollState receiver) {
        this.f = receiver;
    }

    public final void h(Typeface typeface) {
        f.onFontLoaded(typeface, false);
    }
}
