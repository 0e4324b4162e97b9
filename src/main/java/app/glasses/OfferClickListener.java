package app.glasses;

import android.content.DialogInterface;

// The offer dialog's buttons: kind 0 shows the project on the display, any other kind declines.
public final class OfferClickListener implements DialogInterface.OnClickListener {
    public final PlayerGlasses glasses;
    public final int kind;

    public OfferClickListener(PlayerGlasses glasses, int kind) {
        this.glasses = glasses;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        glasses.dialog = null;
        ConnectionMachine controller = glasses.controller;
        glasses.handleEvents(kind == 0 ? controller.accept() : controller.decline());
    }
}
