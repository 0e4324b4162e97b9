package devicereport;

import app.bridge.TaskRunner;

/**
 * Loads one result in the background: the scheduler runs the worker off the main thread, the
 * poster hands the result back, and the listener gets it; a later observer gets the kept result.
 */
public final class ReportLoader {
    public final n3.a_2 worker;
    public final n3.l_2 scheduler;
    public final n3.l_2 poster;
    public Object result;
    public n3.l_2 listener;
    public boolean started;

    public ReportLoader(n3.a_2 worker, n3.l_2 scheduler, n3.l_2 poster) {
        this.worker = worker;
        this.scheduler = scheduler;
        this.poster = poster;
    }

    public final void start(n3.l_2 listener) {
        this.listener = listener;
        started = true;
        scheduler.b(new TaskRunner(this, 4));
    }

    public final void observe(n3.l_2 listener) {
        Object cached = result;
        if (cached != null) {
            this.listener = listener;
            listener.b(cached);
        } else if (started) {
            this.listener = listener;
        } else {
            start(listener);
        }
    }
}
