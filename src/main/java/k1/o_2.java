package k1;

import java.io.Closeable;

public final class o_2 {
    private o_2() {
    }

    /** Closes closeable; a failure while closing after cause is added to cause. */
    public static void k(Closeable closeable, Throwable cause) {
        ui.Closeables.closeFinally(closeable, cause);
    }
}
