package app.ar.session;

/** How the engine solves hand joints. */
public enum JointMode {
    APPROXIMATE,
    EXACT,
}
