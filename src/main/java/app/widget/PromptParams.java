/*
 * A mutable bag of dialog settings. Only context is fixed at construction; the other fields start
 * null.
 */
package app.widget;

import android.content.Context;
import android.content.DialogInterface;

// What a PromptDialog shows.
public final class PromptParams {
    public final Context context;
    public CharSequence title;
    public CharSequence message;
    /**
     * Null text means PromptDialog adds no positive button.
     */
    public CharSequence positiveText;
    public DialogInterface.OnClickListener positiveListener;
    /**
     * Null text means PromptDialog adds no negative button.
     */
    public CharSequence negativeText;
    public DialogInterface.OnClickListener negativeListener;
    public DialogInterface.OnCancelListener cancelListener;

    public PromptParams(Context context) {
        this.context = context;
    }
}
