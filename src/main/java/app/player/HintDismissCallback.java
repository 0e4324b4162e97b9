package app.player;

import android.view.View;

import works.ar.arengine.app.player.PlayerActivity;

/** Kind 0 hides the hint box once it has faded out; kind 1 turns a press held still into a hold. */
public final class HintDismissCallback implements Runnable {
    public final PlayerActivity activity;
    public final int kind;

    public HintDismissCallback(PlayerActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        PlayerActivity act = this.activity;
        if (this.kind == 0) {
            if (act.hintContent == null) {
                act.hintBox.setVisibility(View.GONE);
            }
            return;
        }
        act.applyHoldState(act.holdState.begin());
    }
}
