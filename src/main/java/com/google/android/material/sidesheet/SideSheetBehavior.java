package com.google.android.material.sidesheet;

import android.view.View;

import java.lang.ref.WeakReference;

/** Side sheet behavior: h the state, i the drag helper, p the sheet view; r sets the state. */
public final class SideSheetBehavior {
    public int h = 5;
    public q0.ViewDragHelper i;
    public WeakReference<View> p;

    public final void r(int state) {
        if (h == state) return;
        h = state;
        View sheet = p != null ? p.get() : null;
        if (sheet != null) {
            // Hidden (5) hides the sheet view; any other state shows it.
            sheet.setVisibility(state == 5 ? View.INVISIBLE : View.VISIBLE);
        }
    }
}
