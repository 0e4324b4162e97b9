/*
 * Adapts a Kotlin Function0 to a view click listener, invoking it on every click whatever the
 * clicked view.
 */
package player;

import android.view.View;
import kotlin.jvm.functions.Function0;

/** A click listener that runs its action. */
public final class ButtonClickListener implements View.OnClickListener {
    public final Function0 action;

    public ButtonClickListener(int kind, Function0 action) {
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        this.action.invoke();
    }
}
