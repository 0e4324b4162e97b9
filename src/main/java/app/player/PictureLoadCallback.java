/*
 * Receives the decoded start picture as an Object. A null argument is ignored.
 */
package app.player;

import android.graphics.Bitmap;
import android.view.View;

import works.ar.arengine.app.player.PlayerActivity;
import kotlin.Unit;

/** Puts the decoded start picture into the hint. */
public final class PictureLoadCallback implements kotlin.jvm.functions.Function1<Object, Object> {
    public final PlayerActivity activity;
    public final int kind;

    public PictureLoadCallback(PlayerActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object bitmap) {
        PlayerActivity act = this.activity;
        // Skipped once the activity is destroyed, so no view of a torn-down screen is touched.
        if (bitmap != null && !act.isDestroyed()) {
            act.hintPicture.setImageBitmap((Bitmap) bitmap);
            HintContent content = act.hintContent;
            // The bitmap is set even when the current hint wants no picture; it becomes visible
            // only when the hint has showPicture.
            if (content != null && content.showPicture) {
                act.hintPicture.setVisibility(View.VISIBLE);
            }
        }
        return Unit.INSTANCE;
    }
}
