/*
 * When the view model is cleared, drops every reference held in its CloseableSet.
 */
package viewmodel;

import androidx.fragment.app.StoreViewModelFactory;
import androidx.lifecycle.ViewModel;

import collection.CloseableSet;

/**
 * Holds a {@link CloseableSet}, which is emptied in {@link #onCleared()}.
 */
public class ClearableStoreViewModel extends ViewModel {
  public final CloseableSet store = new CloseableSet();

  public static final StoreViewModelFactory FACTORY = new StoreViewModelFactory(1);

  @Override
  public final void onCleared() {
    CloseableSet store = this.store;
    int size = store.size;
    Object[] values = store.values;
    // Slots below size are nulled and size is reset to 0; the backing array itself is kept rather
    // than replaced.
    for (int i = 0; i < size; i++) {
      values[i] = null;
    }
    store.size = 0;
  }

}
