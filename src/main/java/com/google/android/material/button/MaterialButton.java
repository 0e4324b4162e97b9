package com.google.android.material.button;

import android.content.Context;
import android.widget.Button;

/** A button; a(button) applies its pending state change. */
public class MaterialButton extends Button {
    public boolean f;

    public MaterialButton(Context context) {
        super(context);
    }

    public static void a(MaterialButton button) {
        button.f = false;
        button.refreshDrawableState();
    }
}
