/*
 * Adapts the platform back callback to a single Kotlin function that runs when back is invoked.
 */
package androidx.activity;

import android.window.OnBackInvokedCallback;
import kotlin.jvm.functions.Function0;

/** The platform back callback (API 33): back runs f. */
public final class BackInvokedCallback implements OnBackInvokedCallback {
    /**
     * Runs on each back invocation; no gesture progress is passed.
     */
    public final Function0 f;
    public final int g;

    public BackInvokedCallback(Function0 onBack, int kind) {
        this.f = onBack;
        this.g = kind;
    }

    @Override
    public final void onBackInvoked() {
        this.f.invoke();
    }
}
