package device;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/** One backend set-up: how to create it, whether it is enabled, whom to tell of a failure, and its status. */
public final class BackendInit {
    public final Function0 factory;
    public final boolean enabled;
    public final Function1 onError;
    public BackendStatus status;

    public BackendInit(Function0 factory, boolean enabled, Function1 onError) {
        this.factory = factory;
        this.enabled = enabled;
        this.onError = onError;
    }
}
