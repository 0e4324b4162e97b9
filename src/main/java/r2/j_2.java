package r2;

import android.widget.AutoCompleteTextView;

/** The drop-down end icon of a text field h: m and s follow whether its popup is showing. */
public final class j_2 {
    public AutoCompleteTextView h;
    public boolean m;
    public boolean f;

    /** Marks the icon as checked while the popup shows. */
    public final void s(boolean showing) {
        this.f = showing;
    }

    /** Opens or closes the popup. */
    public final void t() {
        if (h == null) {
            return;
        }
        if (h.isPopupShowing()) {
            h.dismissDropDown();
        } else {
            h.showDropDown();
        }
        s(h.isPopupShowing());
        m = h.isPopupShowing();
    }
}
