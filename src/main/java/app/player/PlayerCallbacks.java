/*
 * Handles two callbacks for the player activity. The camera permission result either starts the
 * engine or shows a camera-denied error. Window insets become padding on the view: each edge's
 * inset plus dpToPx(32).
 */
package app.player;

import activityresult.ResultCallback;

import android.view.View;

import com.qode.arengine.xr.R;

import geometry.EdgeInsets;

import insets.InsetsListener;
import insets.InsetsSnapshot;

import works.ar.arengine.app.player.PlayerActivity;
import kotlin.jvm.internal.Intrinsics;

public final class PlayerCallbacks implements ResultCallback, InsetsListener {
    public final PlayerActivity activity;

    public PlayerCallbacks(PlayerActivity playerActivity) {
        this.activity = playerActivity;
    }

    @Override // activityresult.ResultCallback
    public void onPermissionResult(Object obj) {
        boolean booleanValue = ((Boolean) obj).booleanValue();
        PlayerActivity playerActivity = this.activity;
        // Granted permission starts the engine at once. Denial shows the error built from
        // error_camera_denied instead.
        if (booleanValue) {
            playerActivity.startEngine();
            return;
        }
        String string = playerActivity.getString(R.string.error_camera_denied);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        PlayerActivity.showError(playerActivity, R.string.error_title, string, null, true, false, 40);
    }

    @Override // insets.InsetsListener
    public InsetsSnapshot applyInsets(View view, InsetsSnapshot insetsSnapshot) {
        Intrinsics.checkNotNullParameter(view, "v");
        EdgeInsets insets = insetsSnapshot.impl.getInsets(647);
        Intrinsics.checkNotNullExpressionValue(insets, "getInsets(...)");
        PlayerActivity playerActivity = this.activity;
        // Each edge adds the same 32dp margin to its own inset. For example, a top inset of 24
        // plus a dpToPx(32) of 84 gives a top padding of 108.
        view.setPadding(insets.left + playerActivity.dpToPx(32.0f), insets.top + playerActivity.dpToPx(32.0f), insets.right + playerActivity.dpToPx(32.0f), insets.bottom + playerActivity.dpToPx(32.0f));
        // The snapshot is returned unchanged, so the insets pass on to other handlers.
        return insetsSnapshot;
    }
}
