package ref;

// Holds a window that is made after the callback that needs it.
public final class WindowHolder {
    public Object currentWindow;
}
