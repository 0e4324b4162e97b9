/*
 * On ON_CREATE it gives the dispatcher the activity's platform back dispatcher and re-applies the
 * current enabled state, so callbacks that were enabled before creation get registered with the
 * platform.
 */
package androidx.activity;

/** Hands the activity's platform back dispatcher to the back dispatcher once it is created. */
public final class g implements androidx.lifecycle.LifecycleEventObserver {
    public final OnBackPressedDispatcher f;
    public final ComponentActivity h;

    public g(OnBackPressedDispatcher dispatcher, ComponentActivity activity) {
        this.f = dispatcher;
        this.h = activity;
    }

    @Override
    public final void onStateChanged(androidx.lifecycle.LifecycleOwner owner, androidx.lifecycle.LifecycleEvent event) {
        if (event == androidx.lifecycle.LifecycleEvent.ON_CREATE) {
            OnBackPressedDispatcher dispatcher = this.f;
            dispatcher.invokedDispatcher = this.h.getOnBackInvokedDispatcher();
            // Passes the existing flag so the platform registration matches callbacks already
            // enabled.
            dispatcher.updateBackInvokedCallbackState(dispatcher.hasEnabledCallbacks);
        }
    }
}
