/*
 * Wraps one PlayerActivity operation, chosen by an integer code, as a no-argument callback so
 * callers can hold it as a value. HudInputController takes two instances, reading one's result as
 * a Number for the native player handle and invoking the other to open a menu.
 */
package app.player;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import works.ar.arengine.app.player.PlayerActivity;
import works.ar.arengine.internal.PlayerNative;
import kotlin.jvm.internal.Intrinsics;

/**
 * Runs one activity operation chosen by the action code. Codes 7 and above 11 return a value;
 * every other code returns Unit.INSTANCE.
 */
public final class PlayerAction implements Function0 {
    public final int action;
    public final PlayerActivity activity;

    /**
     * The code is fixed here, while invoke reads the activity's fields on every call and so sees
     * the current handle and views.
     */
    public PlayerAction(PlayerActivity playerActivity, int action) {
        this.action = action;
        this.activity = playerActivity;
    }

    @Override
    public final Object invoke() {
        int mode = this.action;
        PlayerActivity activity = this.activity;
        switch (mode) {
            case 0:
                long restartHandle = activity.playerHandle;
                // Native restart is skipped when no player handle exists.
                if (restartHandle != 0) {
                    PlayerNative.nativeRestart(restartHandle);
                }
                return Unit.INSTANCE;
            case 1:
                ProgressBar progressBar = activity.scaleBar;
                if (progressBar != null) {
                    // The bar is reset to 50 before persisting, so the stored scale is the reset
                    // value.
                    progressBar.setProgress(50);
                    activity.persistScale();
                    return Unit.INSTANCE;
                }
                // A null view raises the uninitialized-property exception; the throw null after it
                // is never reached.
                Intrinsics.throwUninitializedPropertyAccessException("scaleBar");
                throw null;
            case 2:
                // The current scale is saved before the scale box is hidden.
                activity.persistScale();
                View view = activity.scaleBox;
                if (view != null) {
                    view.setVisibility(View.GONE);
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("scaleBox");
                throw null;
            case 3:
                // Opens the system app-details settings screen for this package.
                activity.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", activity.getPackageName(), null)));
                return Unit.INSTANCE;
            case 4:
                activity.recreate();
                return Unit.INSTANCE;
            case 5:
                activity.finish();
                return Unit.INSTANCE;
            case 6:
                long replaceHandle = activity.playerHandle;
                if (replaceHandle != 0) {
                    PlayerNative.nativeReplace(replaceHandle);
                }
                return Unit.INSTANCE;
            case 7:
                // Boxed as Long; HudInputController reads it through Number.longValue and treats 0
                // as no player.
                return Long.valueOf(activity.playerHandle);
            case 8:
                activity.showMenu();
                return Unit.INSTANCE;
            case 9:
                activity.showScaleOverlay();
                return Unit.INSTANCE;
            case 10:
                // The flag is flipped before visibility is applied, so the view shows exactly when
                // diagnostics become enabled.
                activity.diagnosticsEnabled = !activity.diagnosticsEnabled;
                View view2 = activity.debugText;
                if (view2 != null) {
                    view2.setVisibility(activity.diagnosticsEnabled ? View.VISIBLE : View.GONE);
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("diagText");
                throw null;
            case 11:
                activity.finish();
                return Unit.INSTANCE;
            default:
                // Returns a Boolean, true when the device lacks the touchscreen feature, the same
                // check HudInputController stores as noTouchscreen.
                return !activity.getPackageManager().hasSystemFeature("android.hardware.touchscreen");
        }
    }
}
