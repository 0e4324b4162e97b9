package androidx.activity;

/** A bound reference to OnBackPressedDispatcher.updateEnabledCallbacks. */
public final class h0_2 extends o3.c implements n3.a_2 {
    public h0_2(int arity, Object receiver, Class owner, String name, String signature, int flags) {
        super(arity, receiver, owner, name, signature, flags);
    }

    @Override
    public final Object a() {
        ((OnBackPressedDispatcher) this.receiver).updateEnabledCallbacks();
        return b3.c.c;
    }
}
