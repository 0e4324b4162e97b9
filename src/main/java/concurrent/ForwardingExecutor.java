/*
 * Executor that forwards work either to an Android Handler or, for any other kind, to another
 * Executor after wrapping it in a PlayerTicker.
 */
package concurrent;

import android.os.Handler;

import app.tick.PlayerTicker;

import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public final class ForwardingExecutor implements Executor {
    public final Object target;
    public final int kind;

    public ForwardingExecutor(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        switch (this.kind) {
            case 0:
                final Handler handler = (Handler) this.target;
                // A null runnable fails here, before posting.
                Objects.requireNonNull(runnable);
                if (handler.post(runnable)) {
                    return;
                }
                // Handler.post returns false when its looper is quitting; the task is then
                // rejected with an exception instead of being silently lost.
                throw new RejectedExecutionException(handler + " is shutting down");
            default:
                ((Executor) this.target).execute(new PlayerTicker(runnable, 13));
                return;
        }
    }
}
