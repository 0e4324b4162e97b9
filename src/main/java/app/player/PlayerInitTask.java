/*
 * Finishes player setup on the activity once a native player handle exists. If the activity is
 * already destroyed, the handle is freed. Otherwise it is stored, the scene scale is applied, and
 * a zero handle ends with a device error. In clear-lens mode the task builds a HudInputController,
 * routes the engine view's touches to it, and may make the menu and hint buttons non-focusable. It
 * then installs the player on the engine view's native handle and opens the session only if that
 * install succeeds.
 */
package app.player;

import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import app.ar.session.EngineView;

import com.qode.arengine.xr.R;

import works.ar.arengine.app.player.PlayerActivity;
import works.ar.arengine.internal.PlayerNative;
import kotlin.jvm.internal.Intrinsics;

public final class PlayerInitTask implements Runnable {
    public final PlayerActivity activity;
    public final long nativeHandle;
    public final boolean clearLenses;

    public PlayerInitTask(PlayerActivity activity, long nativeHandle, boolean clearLenses) {
        this.activity = activity;
        this.nativeHandle = nativeHandle;
        this.clearLenses = clearLenses;
    }

    @Override // java.lang.Runnable
    public final void run() {
        PlayerActivity playerActivity = this.activity;
        long handle = this.nativeHandle;
        boolean clearLenses = this.clearLenses;
        // A handle that arrives after the activity is destroyed is released here and never stored.
        if (playerActivity.isDestroyed()) {
            PlayerNative.nativeDestroy(handle);
            return;
        }
        // The handle is stored, and the scale applied, even when it is 0; the zero check comes
        // after.
        playerActivity.playerHandle = handle;
        playerActivity.applySceneScale();
        if (playerActivity.playerHandle == 0) {
            String message = playerActivity.getString(R.string.error_device);
            Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
            PlayerActivity.showError(playerActivity, R.string.error_title, message, null, false, false, 48);
            return;
        }
        if (clearLenses) {
            Log.i("AREngine", "player: clear lenses (no camera picture, gaze and select)");
            FrameLayout frameLayout = playerActivity.controls;
            if (frameLayout == null) {
                Intrinsics.throwUninitializedPropertyAccessException("controls");
                throw null;
            }
            SceneView sceneView = playerActivity.hudView;
            if (sceneView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("hud");
                throw null;
            }
            // The new controller is kept on the activity so later input can reach it.
            HudInputController hudInputController = new HudInputController(playerActivity, frameLayout, sceneView, new PlayerAction(playerActivity, 7), new PlayerAction(playerActivity, 8));
            playerActivity.inputController = hudInputController;
            View view = playerActivity.glView;
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("view");
                throw null;
            }
            // Every touch on the engine view now goes to the HUD controller.
            view.setOnTouchListener(new TapAction(hudInputController, 0));
            // The menu and hint buttons lose focusability only when touchEnabledFlag is true.
            if (((Boolean) playerActivity.touchEnabledFlag.getValue()).booleanValue()) {
                View menuButton = playerActivity.menuButton;
                if (menuButton == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("menuButton");
                    throw null;
                }
                menuButton.setFocusable(false);
                View hintReplace = playerActivity.hintReplace;
                if (hintReplace == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("hintReplace");
                    throw null;
                }
                hintReplace.setFocusable(false);
            }
            hudInputController.scheduleUpdate();
        }
        EngineView engineView = playerActivity.glView;
        if (engineView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("view");
            throw null;
        }
        // A failed install shows the device error with the detail "no view", and the session is
        // not opened.
        if (!PlayerNative.nativeInstall(playerActivity.playerHandle, engineView.getNativeHandle())) {
            String message = playerActivity.getString(R.string.error_device);
            Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
            PlayerActivity.showError(playerActivity, R.string.error_title, message, "no view", false, false, 48);
            return;
        }
        // Reached only when the handle is non-zero and the install succeeded.
        playerActivity.openSession();
    }
}
