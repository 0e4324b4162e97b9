/*
 * A Function0 bound to a dispatcher and a kind. Kind 1 calls onBackCancelled, and every other
 * kind, including 0 and 2, calls onBackPressed.
 */
package androidx.activity;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

/** Back dispatch steps: kinds 0 and 2 handle back, 1 cancels a back gesture. */
public final class d0_2 implements Function0 {
    public final int f;
    public final OnBackPressedDispatcher g;

    public d0_2(OnBackPressedDispatcher dispatcher, int kind) {
        this.f = kind;
        this.g = dispatcher;
    }

    @Override
    public final Object invoke() {
        // Any kind other than 1 falls through to default, so an unknown kind behaves like back.
        switch (this.f) {
            case 1:
                this.g.onBackCancelled();
                break;
            default:
                this.g.onBackPressed();
                break;
        }
        return Unit.INSTANCE;
    }
}
