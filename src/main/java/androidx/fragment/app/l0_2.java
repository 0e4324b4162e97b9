package androidx.fragment.app;

import androidx.lifecycle.n0_2;
import androidx.lifecycle.q0_2;

/** The factory of a fixed view model class: kind 1 makes ClearableStoreViewModel. */
public final class l0_2 implements q0_2 {
    public final int f;

    public l0_2(int kind) {
        this.f = kind;
    }

    @Override
    public final n0_2 a(Class modelClass) {
        return new viewmodel.ClearableStoreViewModel();
    }
}
