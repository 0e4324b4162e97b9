package camera;

import app.ar.session.ViewDefaults;

/** Shared defaults of the engine's views. */
public abstract class EngineDefaults {
    public static final ViewDefaults viewDefaults = new ViewDefaults();
}
