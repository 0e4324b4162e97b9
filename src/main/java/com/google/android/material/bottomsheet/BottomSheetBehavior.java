package com.google.android.material.bottomsheet;

import android.view.View;

import java.lang.ref.WeakReference;

/** A bottom sheet's state: N is the state (2 settling), O the drag helper moving it, Y its view. */
public class BottomSheetBehavior<V extends View> {
    public int N = 4;
    public q0.ViewDragHelper O;
    public WeakReference<V> Y;

    public final void C(int state) {
        this.N = state;
    }
}
