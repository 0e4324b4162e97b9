package androidx.lifecycle;

/** A lifecycle event. */
public enum m_2 {
    ON_CREATE,
    ON_START,
    ON_RESUME,
    ON_PAUSE,
    ON_STOP,
    ON_DESTROY,
    ON_ANY;

    /** The state the owner is in right after this event. */
    public final n_2 a() {
        switch (this) {
            case ON_CREATE:
            case ON_STOP:
                return n_2.CREATED;
            case ON_START:
            case ON_PAUSE:
                return n_2.STARTED;
            case ON_RESUME:
                return n_2.RESUMED;
            case ON_DESTROY:
                return n_2.DESTROYED;
            default:
                throw new IllegalArgumentException(this + " has no target state");
        }
    }

    /** The event that moves an owner up from the given state, or null. */
    public static m_2 b(n_2 state) {
        switch (state) {
            case INITIALIZED:
                return ON_CREATE;
            case CREATED:
                return ON_START;
            case STARTED:
                return ON_RESUME;
            default:
                return null;
        }
    }
}
