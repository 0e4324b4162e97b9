package r2;

import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

/** The password-toggle end icon of a text field f: checked while the text is shown (g). */
public final class u_2 {
    public EditText f;
    public boolean g;

    /** Updates the icon to the field's masking. */
    public final void p() {
        g = f != null && !(f.getTransformationMethod() instanceof PasswordTransformationMethod);
    }
}
