package com.google.android.material.carousel;

/** Lays carousel items out; m0() refreshes its keylines. */
public class CarouselLayoutManager extends b1.LayoutManager {
    public final void m0() {
        if (f != null) {
            f.requestLayout();
        }
    }
}
