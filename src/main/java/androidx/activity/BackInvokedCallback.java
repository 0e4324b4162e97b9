package androidx.activity;

import android.window.OnBackInvokedCallback;

/** The platform back callback (API 33): back runs f. */
public final class BackInvokedCallback implements OnBackInvokedCallback {
    public final n3.a_2 f;
    public final int g;

    public BackInvokedCallback(n3.a_2 onBack, int kind) {
        this.f = onBack;
        this.g = kind;
    }

    @Override
    public final void onBackInvoked() {
        this.f.a();
    }
}
