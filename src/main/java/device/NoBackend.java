package device;

/** The status when the backend could not be created. */
public final class NoBackend implements BackendStatus {
    public static final NoBackend INSTANCE = new NoBackend();
}
