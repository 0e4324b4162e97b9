/*
 * Turns a cancelled offer dialog into a decline: it drops the glasses' dialog reference, then
 * passes the machine's decline events to handleEvents.
 */
package app.glasses;

import android.content.DialogInterface;

// The offer dialog cancelled counts as declined.
public final class OfferDismissListener implements DialogInterface.OnCancelListener {
    public final PlayerGlasses glasses;

    public OfferDismissListener(PlayerGlasses glasses) {
        this.glasses = glasses;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        glasses.dialog = null;
        glasses.handleEvents(glasses.controller.decline());
    }
}
