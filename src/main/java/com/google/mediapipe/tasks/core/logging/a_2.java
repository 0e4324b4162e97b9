package com.google.mediapipe.tasks.core.logging;

import android.view.View;
import android.view.WindowInsets;

import geometry.EdgeInsets;
import insets.InsetsListener;
import insets.InsetsSnapshot;

/**
 * One small callback chosen by kind: 8 a USB permission request that needs no cancelling (the
 * permission was held already, or there was nothing to ask), 1 and 19 pad the player's controls
 * and the glasses touchpad inside the system bars and the display cutout.
 */
public final class a_2 implements glasses.usb.VideoElementView, InsetsListener {
    public final int f;

    public a_2(int kind) {
        this.f = kind;
    }

    @Override
    public final void cancel() {
        // kind 8: no receiver was registered, so there is nothing to drop
    }

    @Override
    public final InsetsSnapshot applyInsets(View view, InsetsSnapshot insets) {
        switch (f) {
            case 1:
            case 19: {
                EdgeInsets bars = insets.getInsets(WindowInsets.Type.systemBars() | WindowInsets.Type.displayCutout());
                view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
                return insets;
            }
            default:
                return insets;
        }
    }
}
