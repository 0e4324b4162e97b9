package androidx.lifecycle;

/** A view model: kept in a store across configuration changes and cleared (onCleared) with it. */
public abstract class ViewModel {
    public boolean cleared;

    /** Called once when the store that holds this model is cleared. */
    public void onCleared() {
    }

    public final void clear() {
        this.cleared = true;
        onCleared();
    }
}
