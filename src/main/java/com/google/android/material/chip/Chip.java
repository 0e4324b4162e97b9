package com.google.android.material.chip;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import app.chip.ChipBackground;

/** A check box drawn by a {@link ChipBackground}, with an optional close icon. */
public class Chip extends CheckBox {
    public static final Rect B = new Rect();
    public ChipBackground j;
    public View.OnClickListener m;
    public CompoundButton.OnCheckedChangeListener n;
    public boolean r;
    public CharSequence closeIconContentDescription;

    public Chip(Context context) {
        super(context);
    }

    public final boolean c() {
        return j != null && j.closeIcon != null;
    }

    public CharSequence getCloseIconContentDescription() {
        return closeIconContentDescription;
    }

    /** The close icon's bounds in the chip. */
    public static Rect a(Chip chip) {
        return chip.c() ? new Rect(chip.j.closeIcon.getBounds()) : new Rect(B);
    }
}
