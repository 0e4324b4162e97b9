package glasses;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Probes the device on its own thread. The answer lands in plan and in the ProbePlan cache; a
 * failure goes to onError and leaves plan empty.
 */
public final class ProbeWorker implements Runnable {
    public final boolean clearLenses;
    public final Function1 onError;
    public final Function0 task;
    public final Thread thread;
    public volatile ProbeResult plan;

    public ProbeWorker(boolean clearLenses, Function1 onError, Function0 task) {
        this.clearLenses = clearLenses;
        this.onError = onError;
        this.task = task;
        this.thread = new Thread(this, "AREngineProbe");
        thread.start();
    }

    @Override
    public void run() {
        ProbeResult result;
        try {
            result = (ProbeResult) task.invoke();
        } catch (Throwable error) {
            onError.invoke(error);
            return;
        }
        plan = result;
        synchronized (ProbePlan.INSTANCE) {
            ProbePlan.INSTANCE.plan = result;
            ProbePlan.INSTANCE.clearLenses = clearLenses;
        }
    }
}
