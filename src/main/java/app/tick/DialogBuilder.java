/*
 * Fill in params field by field, then call create. Each call builds a new dialog from the same
 * params.
 */
package app.tick;

import android.content.Context;

import app.widget.PromptDialog;
import app.widget.PromptParams;

// Collects PromptParams, then makes the dialog.
public final class DialogBuilder {
    public final PromptParams params;

    public DialogBuilder(Context context) {
        this.params = new PromptParams(context);
    }

    public PromptDialog create() {
        return new PromptDialog(params);
    }
}
