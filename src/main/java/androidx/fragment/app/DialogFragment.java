package androidx.fragment.app;

import android.content.DialogInterface;

/** A dialog fragment: Z is told when its dialog h0 goes. */
public class DialogFragment {
    public DialogInterface.OnDismissListener Z;
    public DialogInterface h0;
}
