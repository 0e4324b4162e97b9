package androidx.activity;

import java.util.concurrent.Executor;

/** Reports an activity as fully drawn once, through the executor; lock guards reportedFullyDrawn. */
public final class FullyDrawnReporter {
    public final Object lock = new Object();
    public boolean reportedFullyDrawn;
    public final Executor executor;
    public final n3.a_2 reportFullyDrawn;

    public FullyDrawnReporter(Executor executor, n3.a_2 reportFullyDrawn) {
        this.executor = executor;
        this.reportFullyDrawn = reportFullyDrawn;
    }
}
