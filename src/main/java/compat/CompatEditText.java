package compat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** The app's EditText made by the view inflater. */
public class CompatEditText extends EditText {
    public CompatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
