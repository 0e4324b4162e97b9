package compat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** The app's Button made by the view inflater. */
public class CompatButton extends Button {
    public CompatButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
