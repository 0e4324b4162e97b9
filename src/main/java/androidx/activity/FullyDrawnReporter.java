package androidx.activity;

import java.util.concurrent.Executor;

/** Reports an activity as fully drawn once (b), through f on g; a is the lock. */
public final class FullyDrawnReporter {
    public final Object a = new Object();
    public boolean b;
    public final Executor f;
    public final n3.a_2 g;

    public FullyDrawnReporter(Executor executor, n3.a_2 reportFullyDrawn) {
        this.f = executor;
        this.g = reportFullyDrawn;
    }
}
