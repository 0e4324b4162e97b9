package compat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The app's TextView made by the view inflater. */
public class CompatTextView extends TextView {
    public CompatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
