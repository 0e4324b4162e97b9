package app.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/** A dialog whose window features are asked for through delegate(). */
public class CompatDialog extends Dialog {
    public CompatDialog(Context context) {
        super(context);
    }

    public final Window delegate() {
        return getWindow();
    }
}
