package com.google.mediapipe.tasks.core.logging;

import android.view.View;
import android.view.WindowInsets;

import geometry.EdgeInsets;
import insets.InsetsListener;
import insets.InsetsSnapshot;

/**
 * One small callback chosen by kind: 8 a USB permission request that needs no cancelling (the
 * permission was held already, or there was nothing to ask), 1 and 19 pad the player's controls
 * and the glasses touchpad, 14, 15 and 16 the About, Home and self-test screens, inside the system
 * bars and the display cutout; 12 reads the rows of a transport-context cursor.
 */
public final class a_2 implements glasses.usb.Cancellable, InsetsListener, r1.c {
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
            case 14:
            case 15:
            case 16:
            case 19: {
                EdgeInsets bars = insets.getInsets(WindowInsets.Type.systemBars() | WindowInsets.Type.displayCutout());
                view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
                return insets;
            }
            default:
                return insets;
        }
    }

    @Override
    public final Object apply(Object value) {
        android.database.Cursor cursor = (android.database.Cursor) value;
        java.util.ArrayList contexts = new java.util.ArrayList();
        while (cursor.moveToNext()) {
            String extras = cursor.getString(3);
            contexts.add(new l1.TransportContext(cursor.getString(1), extras == null ? null : android.util.Base64.decode(extras, 0), cursor.getInt(2)));
        }
        return contexts;
    }
}
