package app.callback;

// Told when a view's content changed.
public interface ChangeListener {
    void onChange();
}
