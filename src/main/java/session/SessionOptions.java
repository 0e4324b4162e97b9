package session;

import app.ar.session.JointMode;
import app.ar.session.WorldMode;

/**
 * Configuration of an ArSession: hand tracking, the joint solve and the world mode. Defaults: no
 * hands, approximate joints, automatic world.
 */
public final class SessionOptions {
    public final boolean withHands;
    public final JointMode jointMode;
    public final WorldMode worldMode;

    public SessionOptions(boolean withHands, JointMode jointMode, WorldMode worldMode) {
        this.withHands = withHands;
        this.jointMode = jointMode;
        this.worldMode = worldMode;
    }

    public SessionOptions() {
        this(7);
    }

    // Bits of defaults select which values fall back to their defaults; the others take hands on,
    // exact joints and no world.
    public SessionOptions(int defaults) {
        this((defaults & 1) == 0, (defaults & 2) == 0 ? JointMode.EXACT : JointMode.APPROXIMATE, (defaults & 4) == 0 ? WorldMode.OFF : WorldMode.AUTO);
    }

    @Override
    public final String toString() {
        return "SessionConfig(withHands=" + withHands + ", jointMode=" + jointMode + ", worldMode=" + worldMode + ")";
    }
}
