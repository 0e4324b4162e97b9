package devicereport;

import app.bridge.TaskRunner;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Loads one result in the background: the scheduler runs the worker off the main thread, the
 * poster hands the result back, and the listener gets it; a later observer gets the kept result.
 */
public final class ReportLoader {
    public final Function0 worker;
    public final Function1 scheduler;
    public final Function1 poster;
    public Object result;
    public Function1 listener;
    public boolean started;

    public ReportLoader(Function0 worker, Function1 scheduler, Function1 poster) {
        this.worker = worker;
        this.scheduler = scheduler;
        this.poster = poster;
    }

    public final void start(Function1 listener) {
        this.listener = listener;
        started = true;
        scheduler.invoke(new TaskRunner(this, 4));
    }

    public final void observe(Function1 listener) {
        Object cached = result;
        if (cached != null) {
            this.listener = listener;
            listener.invoke(cached);
        } else if (started) {
            this.listener = listener;
        } else {
            start(listener);
        }
    }
}
