package app.ar.session;

/** A renderer that draws into an EngineView. */
public interface Renderer {
}
