package androidx.activity;

import android.window.BackEvent;
import android.window.OnBackAnimationCallback;

/** The platform back callback (API 34+) that forwards the gesture steps. */
public final class BackAnimationCallback implements OnBackAnimationCallback {
    public final n3.l_2 a;
    public final n3.l_2 b;
    public final n3.a_2 c;
    public final n3.a_2 d;

    public BackAnimationCallback(n3.l_2 onStarted, n3.l_2 onProgressed, n3.a_2 onInvoked, n3.a_2 onCancelled) {
        this.a = onStarted;
        this.b = onProgressed;
        this.c = onInvoked;
        this.d = onCancelled;
    }

    @Override
    public final void onBackStarted(BackEvent event) {
        this.a.b(new BackEventCompat(event));
    }

    @Override
    public final void onBackProgressed(BackEvent event) {
        this.b.b(new BackEventCompat(event));
    }

    @Override
    public final void onBackInvoked() {
        this.c.a();
    }

    @Override
    public final void onBackCancelled() {
        this.d.a();
    }
}
