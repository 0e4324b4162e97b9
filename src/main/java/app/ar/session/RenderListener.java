package app.ar.session;

/** Listens to an EngineView's rendering. */
public interface RenderListener {
}
