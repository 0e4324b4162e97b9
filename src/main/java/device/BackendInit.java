package device;

/** One backend set-up: how to create it, whether it is enabled, whom to tell of a failure, and its status. */
public final class BackendInit {
    public final n3.a_2 factory;
    public final boolean enabled;
    public final n3.l_2 onError;
    public BackendStatus status;

    public BackendInit(n3.a_2 factory, boolean enabled, n3.l_2 onError) {
        this.factory = factory;
        this.enabled = enabled;
        this.onError = onError;
    }
}
