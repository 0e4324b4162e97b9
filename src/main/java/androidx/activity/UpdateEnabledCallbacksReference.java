/*
 * A Kotlin function reference that, when invoked, makes its receiver dispatcher recompute which
 * back callbacks are enabled.
 */
package androidx.activity;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

/** A bound reference to OnBackPressedDispatcher.updateEnabledCallbacks. */
public final class UpdateEnabledCallbacksReference extends o3.c implements Function0 {
    public UpdateEnabledCallbacksReference(int arity, Object receiver, Class owner, String name, String signature, int flags) {
        super(arity, receiver, owner, name, signature, flags);
    }

    @Override
    public final Object invoke() {
        ((OnBackPressedDispatcher) this.receiver).updateEnabledCallbacks();
        // Function0 must return a value, so Unit is returned.
        return Unit.INSTANCE;
    }
}
