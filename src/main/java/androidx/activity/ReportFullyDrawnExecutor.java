/*
 * Runs a submitted task on the activity's next decor-view draw, so the task lands after a frame.
 * viewCreated registers the executor as a draw listener once. After that, execute stores the task
 * and forces a redraw; before it, execute posts m_2 on the next animation frame. onDraw runs the
 * stored task and can end listening through run, which removes the listener. currentRunnable and
 * onDrawScheduled are shared between these steps.
 */
package androidx.activity;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.concurrent.Executor;

import kotlin.jvm.internal.Intrinsics;

public final class ReportFullyDrawnExecutor implements Executor, Runnable, ViewTreeObserver.OnDrawListener {
    public final ComponentActivity activity;
    /**
     * Ten seconds of uptime after construction; once past it, a draw with no pending task ends the
     * listening.
     */
    public final long endWatchTimeMillis;
    /**
     * Holds a single task, so a second execute before the next draw replaces the first one unrun.
     */
    public Runnable currentRunnable;
    /**
     * True while registered as a draw listener; it keeps viewCreated from adding the listener
     * twice.
     */
    public boolean onDrawScheduled;

    public ReportFullyDrawnExecutor(ComponentActivity activity) {
        this.activity = activity;
        this.endWatchTimeMillis = SystemClock.uptimeMillis() + 10000;
    }

    public final void viewCreated(View view) {
        if (!this.onDrawScheduled) {
            this.onDrawScheduled = true;
            view.getViewTreeObserver().addOnDrawListener(this);
        }
    }

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        Intrinsics.checkNotNullParameter(runnable, "runnable");
        this.currentRunnable = runnable;
        View decorView = this.activity.getWindow().getDecorView();
        Intrinsics.checkNotNullExpressionValue(decorView, "getDecorView(...)");
        if (this.onDrawScheduled) {
            // invalidate may only be called on the main thread, so other threads request the
            // redraw with postInvalidate.
            if (Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
                decorView.invalidate();
                return;
            } else {
                decorView.postInvalidate();
                return;
            }
        }
        // Without a registered listener, no draw would run the task, so the work goes to m_2
        // instead.
        decorView.postOnAnimation(new m_2(this, 0));
    }

    // Runs the pending task on a draw; stops listening once the state reports done or the deadline passes.
    @Override // android.view.ViewTreeObserver.OnDrawListener
    public final void onDraw() {
        Runnable runnable = this.currentRunnable;
        if (runnable != null) {
            runnable.run();
            // Cleared after running so a later draw does not run the same task again.
            this.currentRunnable = null;
            FullyDrawnReporter state = (FullyDrawnReporter) this.activity.fullyDrawnReporter.get();
            boolean done = false;
            synchronized (state.lock) {
                if (state.reportedFullyDrawn) {
                    done = true;
                }
            }
            if (!done) {
                return;
            }
        } else if (SystemClock.uptimeMillis() <= this.endWatchTimeMillis) {
            return;
        }
        // Removal is posted rather than done here because ViewTreeObserver does not allow removing
        // an OnDrawListener while onDraw is being dispatched; clearing the flag first makes later
        // execute calls take the m_2 path.
        this.onDrawScheduled = false;
        this.activity.getWindow().getDecorView().post(this);
    }

    @Override // java.lang.Runnable
    public final void run() {
        View decorView = this.activity.getWindow().getDecorView();
        ViewTreeObserver viewTreeObserver = decorView.getViewTreeObserver();
        viewTreeObserver.removeOnDrawListener(this);
    }
}
