/*
 * Adapts the platform's predictive back callback to four Kotlin functions. Start and progress
 * events are wrapped in BackEventCompat before they are passed on, while invoke and cancel call
 * their functions with no argument.
 */
package androidx.activity;

import android.window.BackEvent;
import android.window.OnBackAnimationCallback;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/** The platform back callback (API 34+) that forwards the gesture steps. */
public final class BackAnimationCallback implements OnBackAnimationCallback {
    /**
     * a receives the wrapped event when the gesture starts, b each progress update, c runs when
     * back is committed and d when the gesture is cancelled.
     */
    public final Function1 a;
    public final Function1 b;
    public final Function0 c;
    public final Function0 d;

    public BackAnimationCallback(Function1 onStarted, Function1 onProgressed, Function0 onInvoked, Function0 onCancelled) {
        this.a = onStarted;
        this.b = onProgressed;
        this.c = onInvoked;
        this.d = onCancelled;
    }

    @Override
    public final void onBackStarted(BackEvent event) {
        this.a.invoke(new BackEventCompat(event));
    }

    @Override
    public final void onBackProgressed(BackEvent event) {
        this.b.invoke(new BackEventCompat(event));
    }

    @Override
    public final void onBackInvoked() {
        this.c.invoke();
    }

    @Override
    public final void onBackCancelled() {
        this.d.invoke();
    }
}
