package app.camera;

/** The camera stream options a session starts with. */
public abstract class CameraDefaults {
    public static final StreamOptions SETTINGS = new StreamOptions();
}
