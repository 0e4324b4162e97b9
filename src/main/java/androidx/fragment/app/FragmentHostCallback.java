package androidx.fragment.app;

/** The host of an activity's fragments; i is their manager. */
public final class FragmentHostCallback {
    public final Object f;
    public final FragmentManager i = new FragmentManager();

    public FragmentHostCallback(Object activity) {
        this.f = activity;
    }
}
