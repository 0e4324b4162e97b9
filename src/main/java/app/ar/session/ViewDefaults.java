package app.ar.session;

/** The settings an EngineView starts with. */
public final class ViewDefaults {
    public final boolean handOcclusion = true;
    public final boolean framePacing = true;
    public final int rotation = -1;
}
