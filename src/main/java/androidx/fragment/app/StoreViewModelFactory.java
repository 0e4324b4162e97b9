package androidx.fragment.app;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelFactory;

/** The factory of a fixed view model class: kind 1 makes ClearableStoreViewModel. */
public final class StoreViewModelFactory implements ViewModelFactory {
    public final int f;

    public StoreViewModelFactory(int kind) {
        this.f = kind;
    }

    @Override
    public final ViewModel create(Class modelClass) {
        return new viewmodel.ClearableStoreViewModel();
    }
}
