package androidx.lifecycle;

/** A view model: kept in a store across configuration changes and cleared (b) with it. */
public abstract class ViewModel {
    public boolean f;

    /** Called once when the store that holds this model is cleared. */
    public void b() {
    }

    public final void a() {
        this.f = true;
        b();
    }
}
