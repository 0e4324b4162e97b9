package app.state;

/** The world state a session last handed out; a world query starts from its value. */
public final class StateSnapshot {
    public static final StateSnapshot EMPTY = new StateSnapshot(null);

    public final Object world;

    public StateSnapshot(Object world) {
        this.world = world;
    }
}
