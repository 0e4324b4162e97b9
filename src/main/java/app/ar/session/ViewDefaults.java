package app.ar.session;

/** The settings an EngineView starts with. */
public final class ViewDefaults {
}
