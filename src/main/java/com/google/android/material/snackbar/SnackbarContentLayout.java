/*
 * Holds a message bar's text view f and action button g, which it looks up among its inflated
 * children.
 */
package com.google.android.material.snackbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qode.arengine.xr.R;

/** The content of a message bar: its text and an optional action button. */
public class SnackbarContentLayout extends LinearLayout {
    public TextView f;
    public Button g;

    public SnackbarContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // The children exist only once inflation finishes, so f and g, and getMessageView's
        // result, stay null until then.
        super.onFinishInflate();
        this.f = findViewById(R.id.snackbar_text);
        this.g = findViewById(R.id.snackbar_action);
    }

    public TextView getMessageView() {
        return f;
    }
}
