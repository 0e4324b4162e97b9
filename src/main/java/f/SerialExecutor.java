/*
 * Queues tasks in g and hands them to f in submission order; h is the task handed over last, and
 * both methods lock this object.
 */
package f;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/** Runs its tasks one after another on f; a() starts the next queued task. */
public final class SerialExecutor implements Executor {
    public final Executor f;
    public final ArrayDeque g = new ArrayDeque();
    public Runnable h;

    public SerialExecutor(Executor executor) {
        this.f = executor;
    }

    @Override
    public final synchronized void execute(Runnable task) {
        g.offer(new app.bridge.DispatchRunnable(this, task, 4));
        if (h == null) {
            a();
        }
    }

    public final synchronized void a() {
        Runnable next = (Runnable) g.poll();
        // h becomes null once g is empty, which lets the next execute start its task at once.
        this.h = next;
        if (next != null) {
            f.execute(next);
        }
    }
}
