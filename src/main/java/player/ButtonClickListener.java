package player;

import android.view.View;

/** A click listener that runs its action. */
public final class ButtonClickListener implements View.OnClickListener {
    public final n3.a_2 action;

    public ButtonClickListener(int kind, n3.a_2 action) {
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        this.action.a();
    }
}
