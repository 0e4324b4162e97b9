package app.ar.session;

/** The engine's world solve at one frame, decoded from the world block by WorldDecoder. */
public final class WorldSolve {
    public final Tracking tracking;

    public WorldSolve(Tracking tracking) {
        this.tracking = tracking;
    }

    /** Tracking state of the solve: the engine's state code, valid only when it tracks. */
    public static final class Tracking {
        public final int state;
        public final boolean valid;

        public Tracking(int state, boolean valid) {
            this.state = state;
            this.valid = valid;
        }
    }
}
