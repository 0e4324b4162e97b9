/*
 * Copies the params once at construction, so reassigning a params field later doesn't change an
 * existing dialog.
 */
package app.widget;

import android.app.AlertDialog;

// A title, a message and up to two buttons.
public final class PromptDialog extends AlertDialog {
    public PromptDialog(PromptParams params) {
        super(params.context);
        setTitle(params.title);
        setMessage(params.message);
        // A button with null text is left out, whatever its listener.
        if (params.positiveText != null) {
            setButton(BUTTON_POSITIVE, params.positiveText, params.positiveListener);
        }
        if (params.negativeText != null) {
            setButton(BUTTON_NEGATIVE, params.negativeText, params.negativeListener);
        }
        // Set even when the listener is null, which leaves no cancel listener.
        setOnCancelListener(params.cancelListener);
    }
}
