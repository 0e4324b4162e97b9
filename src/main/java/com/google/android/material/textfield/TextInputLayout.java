package com.google.android.material.textfield;

import android.content.Context;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

/** A text field with its box j and, at its end, h with the end icon l. */
public class TextInputLayout extends LinearLayout {
    public final EditText j;
    public final EndLayout h;

    public TextInputLayout(Context context) {
        super(context);
        this.j = new EditText(context);
        this.h = new EndLayout(context);
        addView(this.j, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(this.h);
    }

    public static final class EndLayout extends LinearLayout {
        public final ImageButton l;

        public EndLayout(Context context) {
            super(context);
            this.l = new ImageButton(context);
            addView(this.l);
        }
    }
}
