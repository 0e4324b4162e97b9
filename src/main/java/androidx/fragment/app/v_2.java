package androidx.fragment.app;

/** The host of an activity's fragments; i is their manager. */
public final class v_2 {
    public final Object f;
    public final j0_2 i = new j0_2();

    public v_2(Object activity) {
        this.f = activity;
    }
}
