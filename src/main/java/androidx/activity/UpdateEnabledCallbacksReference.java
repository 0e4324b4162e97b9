package androidx.activity;

/** A bound reference to OnBackPressedDispatcher.updateEnabledCallbacks. */
public final class UpdateEnabledCallbacksReference extends o3.c implements n3.a_2 {
    public UpdateEnabledCallbacksReference(int arity, Object receiver, Class owner, String name, String signature, int flags) {
        super(arity, receiver, owner, name, signature, flags);
    }

    @Override
    public final Object a() {
        ((OnBackPressedDispatcher) this.receiver).updateEnabledCallbacks();
        return b3.c.c;
    }
}
