package device;

/** The backend in use, with its enabled flag; both are written under its lock. */
public final class BackendRegistry {
    public static final BackendRegistry instance = new BackendRegistry();
    public boolean enabled;
    public Backend backend;
}
