/*
 * Throttles import progress and hands each report that passes to the UI thread as a
 * ProgressUpdater.
 */
package app.bridge;

import android.os.SystemClock;

import kotlin.jvm.internal.Ref;

import works.ar.arengine.app.importer.ImportActivity;

/** Posts import progress to the screen, at most every 100 ms except for the last step. */
public final class ProgressReporter {
    public final Ref.LongRef lastPost;
    public final ImportActivity activity;
    public ProgressReporter(Ref.LongRef lastPost, ImportActivity activity) {
        this.lastPost = lastPost;
        this.activity = activity;
    }
    public final void report(ImportStage stage, long done, long total) {
        long now = SystemClock.uptimeMillis();
        // A lastPost of zero means nothing has been posted, so the first report passes. For
        // example, reports at 1000, 1050 and 1100 ms post at 1000 and 1100. A report with done
        // equal to total always posts.
        if (done != total && lastPost.element != 0 && now - lastPost.element < 100) return;
        lastPost.element = now;
        activity.runOnUiThread(new ProgressUpdater(activity, stage, total, done, 0));
    }
}
