/*
 * Bound to the main looper, so listeners and dismiss run on the main thread whichever thread sends
 * the message.
 */
package app.widget;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/** Runs a dialog's button messages: -1, -2, -3 call the button's listener, 1 dismisses the dialog. */
public final class ButtonHandler extends Handler {
    /**
     * Weak, so a queued message doesn't keep the dialog alive. It must be set before a button
     * message arrives, and a cleared reference passes null to the listener.
     */
    public WeakReference<DialogInterface> dialogRef;

    public ButtonHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case DialogInterface.BUTTON_NEUTRAL:
            case DialogInterface.BUTTON_NEGATIVE:
            case DialogInterface.BUTTON_POSITIVE:
                ((DialogInterface.OnClickListener) msg.obj).onClick(dialogRef.get(), msg.what);
                return;
            // For code 1, obj is the dialog itself; other codes are ignored.
            case 1:
                ((DialogInterface) msg.obj).dismiss();
        }
    }
}
