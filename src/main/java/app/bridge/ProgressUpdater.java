/*
 * Runnables that carry an owner, a state and two long counts. Kind 0 updates the import screen's
 * message and progress bar for a stage, and any other kind passes all four values to a static
 * method of the image embedder executor.
 */
package app.bridge;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.mediapipe.framework.image.MPImage;
import com.google.mediapipe.tasks.vision.imageembedder.ImageEmbedderLiteRtLmExecutorImpl;
import com.qode.arengine.xr.R;

import works.ar.arengine.app.importer.ImportActivity;
import kotlin.jvm.internal.Intrinsics;

public final class ProgressUpdater implements Runnable {
    public final int kind_;
    public final Object owner_;
    public final Object state_;
    public final long total_;
    public final long done_;
    public ProgressUpdater(Object owner, Object state, long total, long done, int kind) { kind_ = kind; owner_ = owner; state_ = state; total_ = total; done_ = done; }
    @Override public final void run() {
        switch (kind_) {
            case 0: { ImportActivity activity = (ImportActivity) owner_; ImportStage stage = (ImportStage) state_;
                TextView message = activity.messageView;
                // An unset message view or progress bar throws an uninitialized-property exception
                // instead of skipping the update.
                if (message == null) { Intrinsics.throwUninitializedPropertyAccessException("message"); throw null; }
                message.setText(stage == ImportStage.COPYING ? R.string.import_copying : R.string.import_unpacking);
                // With a total of zero or less no ratio can be computed, so the bar becomes
                // indeterminate.
                if (total_ > 0) {
                    // Progress is shown in tenths of a percent.
                    ProgressBar bar = activity.progressBar; if (bar == null) { Intrinsics.throwUninitializedPropertyAccessException("progress"); throw null; } bar.setIndeterminate(false);
                    ProgressBar bar2 = activity.progressBar; if (bar2 == null) { Intrinsics.throwUninitializedPropertyAccessException("progress"); throw null; } bar2.setMax(1000);
                    // Example: 3 done of 8 gives 375 of 1000; a done count above the total is
                    // capped at 1000, and the double arithmetic keeps the multiplication from
                    // overflowing a long.
                    ProgressBar bar3 = activity.progressBar; if (bar3 == null) { Intrinsics.throwUninitializedPropertyAccessException("progress"); throw null; } bar3.setProgress(kotlin.ranges.RangesKt.coerceAtMost((int) (done_ * 1000.0 / total_), 1000));
                } else {
                    ProgressBar bar = activity.progressBar; if (bar == null) { Intrinsics.throwUninitializedPropertyAccessException("progress"); throw null; } bar.setIndeterminate(true);
                }
                return;
            }
            default: { ImageEmbedderLiteRtLmExecutorImpl.a((ImageEmbedderLiteRtLmExecutorImpl) owner_, (MPImage) state_, total_, done_); return; }
        }
    }
}
