/*
 * On each ON_START it adds the callback to the dispatcher, keeps a fresh OnBackPressedCancellable
 * in i, refreshes the dispatcher's enabled state and gives the callback a reference so that later
 * enable changes refresh it again. ON_STOP cancels that inner handle, which takes the callback out
 * until the next start. ON_DESTROY and cancel() also stop observing the lifecycle, so the callback
 * never returns.
 */
package androidx.activity;

/**
 * Keeps a back callback in its dispatcher while the owner is started: added on ON_START, removed
 * on ON_STOP, and dropped for good on ON_DESTROY or cancel().
 */
public final class OnBackPressedDispatcher$LifecycleOnBackPressedCancellable implements androidx.lifecycle.LifecycleEventObserver, Cancellable {
    public final OnBackPressedDispatcher f;
    public final androidx.lifecycle.LifecycleRegistry g;
    public final androidx.fragment.app.OnBackPressedCallback h;
    public Cancellable i;

    public OnBackPressedDispatcher$LifecycleOnBackPressedCancellable(OnBackPressedDispatcher dispatcher, androidx.lifecycle.LifecycleRegistry lifecycle, androidx.fragment.app.OnBackPressedCallback callback) {
        this.f = dispatcher;
        this.g = lifecycle;
        this.h = callback;
        // Because it only reacts to lifecycle events, the callback is added only when an ON_START
        // arrives.
        lifecycle.addObserver(this);
    }

    @Override
    public final void onStateChanged(androidx.lifecycle.LifecycleOwner owner, androidx.lifecycle.LifecycleEvent event) {
        if (event == androidx.lifecycle.LifecycleEvent.ON_START) {
            OnBackPressedDispatcher dispatcher = this.f;
            androidx.fragment.app.OnBackPressedCallback callback = this.h;
            dispatcher.onBackPressedCallbacks.add(callback);
            OnBackPressedCancellable cancellable = new OnBackPressedCancellable(dispatcher, callback);
            // Recorded in the callback's cancellables; the inner cancel removes it again.
            callback.cancellables.add(cancellable);
            dispatcher.updateEnabledCallbacks();
            // Installed after updateEnabledCallbacks, so enabled changes from here on re-run it.
            // The inner cancel runs it once more and then clears it.
            callback.enabledChangedCallback = new UpdateEnabledCallbacksReference(0, dispatcher, OnBackPressedDispatcher.class, "updateEnabledCallbacks", "updateEnabledCallbacks()V", 0);
            this.i = cancellable;
        } else if (event == androidx.lifecycle.LifecycleEvent.ON_STOP) {
            // i keeps the used handle after the stop; the next ON_START replaces it.
            Cancellable current = this.i;
            if (current != null) {
                current.cancel();
            }
        } else if (event == androidx.lifecycle.LifecycleEvent.ON_DESTROY) {
            cancel();
        }
    }

    @Override
    public final void cancel() {
        // Stopping observation first means no later event can add the callback again.
        this.g.removeObserver(this);
        this.h.cancellables.remove(this);
        Cancellable current = this.i;
        if (current != null) {
            current.cancel();
        }
        this.i = null;
    }
}
