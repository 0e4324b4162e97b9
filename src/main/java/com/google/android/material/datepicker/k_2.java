package com.google.android.material.datepicker;

import android.os.Message;
import android.view.View;

/**
 * A click handler: kind 1 is a dialog's button (owner an app.widget.DialogController), which sends
 * the button's message and then dismisses the dialog.
 */
public final class k_2 implements View.OnClickListener {
    public final Object f;
    public final int g;

    public k_2(Object owner, int kind) {
        this.f = owner;
        this.g = kind;
    }

    @Override
    public final void onClick(View view) {
        app.widget.DialogController c = (app.widget.DialogController) f;
        Message source = view == c.positiveButton ? c.positiveButtonMessage : view == c.negativeButton ? c.negativeButtonMessage : view == c.neutralButton ? c.neutralButtonMessage : null;
        if (source != null) {
            Message.obtain(source).sendToTarget();
        }
        c.handler.obtainMessage(1, c.dialogInterface).sendToTarget();
    }
}
