package r2;

import android.widget.EditText;

/** The clear-text end icon of a text field i: shown (s) while the field has text. */
public final class d_2 {
    public EditText i;
    public boolean f;

    /** Shows or hides the icon. */
    public final void s(boolean visible) {
        this.f = visible;
    }

    /** Updates the icon after the text changed. */
    public final void p() {
        s(i != null && i.getText() != null && i.getText().length() > 0);
    }
}
