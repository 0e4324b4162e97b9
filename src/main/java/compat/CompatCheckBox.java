package compat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/** The app's CheckBox made by the view inflater. */
public class CompatCheckBox extends CheckBox {
    public CompatCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
