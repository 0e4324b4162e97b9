package glasses;

/**
 * Probes the device on its own thread. The answer lands in plan and in the ProbePlan cache; a
 * failure goes to onError and leaves plan empty.
 */
public final class ProbeWorker implements Runnable {
    public final boolean clearLenses;
    public final n3.l_2 onError;
    public final n3.a_2 task;
    public final Thread thread;
    public volatile ProbeResult plan;

    public ProbeWorker(boolean clearLenses, n3.l_2 onError, n3.a_2 task) {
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
            result = (ProbeResult) task.a();
        } catch (Throwable error) {
            onError.b(error);
            return;
        }
        plan = result;
        synchronized (ProbePlan.INSTANCE) {
            ProbePlan.INSTANCE.plan = result;
            ProbePlan.INSTANCE.clearLenses = clearLenses;
        }
    }
}
