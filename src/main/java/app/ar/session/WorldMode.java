package app.ar.session;

/** Whether the engine solves the world automatically. */
public enum WorldMode {
    OFF,
    AUTO,
}
