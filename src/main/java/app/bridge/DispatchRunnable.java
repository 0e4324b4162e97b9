/*
 * Deferred actions that each carry a target and a value, with the branch chosen by kind. The
 * branches finish an import by opening the XR start screen or showing an error, attach a
 * back-press observer, pass on a typeface or bitmap, report a camera failure, run a serial
 * executor's task, install a newly created XR session, close camera readers, reset a hand source
 * and release a latch, forward a link report, and attach a surface to a render loop.
 */
package app.bridge;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Surface;
import android.widget.Toast;

import com.qode.arengine.xr.R;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import ui.ImportOutcome;
import app.ar.session.EngineView;
import app.ar.session.RenderLoop;
import app.camera.CameraStreamController;
import app.xr.bridge.NativeHandle;
import glasses.usb.LinkReport;
import works.ar.arengine.app.importer.ImportActivity;
import works.ar.arengine.app.player.PlayerActivity;
import works.ar.arengine.app.xr.XrPlayerActivity;
import works.ar.arengine.app.xr.XrStartActivity;
import works.ar.arengine.internal.HandSource;
import kotlin.jvm.functions.Function1;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

public final class DispatchRunnable implements Runnable {
    public final int kind_;
    public final Object target_;
    public final Object value_;
    public DispatchRunnable(Object target, Object value, int kind) { kind_ = kind; target_ = target; value_ = value; }
    @Override public final void run() {
        switch (kind_) {
            case 0: { ImportActivity activity = (ImportActivity) target_; ImportOutcome result = (ImportOutcome) value_;
                // A screen that is already finishing or destroyed ignores the outcome, so a late
                // result starts nothing.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    if (result instanceof OkResult) {
                        String path = ((OkResult) result).project.id;
                        Intent intent = new Intent(activity, XrStartActivity.class).putExtra("works.ar.arengine.app.xr.PROJECT", path);
                        Intrinsics.checkNotNullExpressionValue(intent, "putExtra(...)");
                        // The import screen finishes right after starting the XR start screen, so
                        // it is not left behind it.
                        activity.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        activity.finish();
                    } else {
                        // Only OkResult and ErrorResult are handled; any other ImportOutcome
                        // subtype throws.
                        if (!(result instanceof ErrorResult)) throw new NoWhenBranchMatchedException();
                        ImportError error = ((ErrorResult) result).error;
                        // A cancelled import closes quietly; every other error stays on screen
                        // together with its detail text.
                        if (error == ImportError.CANCELLED) { activity.finish(); } else {
                            activity.showError(error, null, ((ErrorResult) result).detail);
                        }
                    }
                }
                return;
            }
            case 1: { androidx.activity.ComponentActivity owner = (androidx.activity.ComponentActivity) target_; androidx.activity.OnBackPressedDispatcher dispatcher = (androidx.activity.OnBackPressedDispatcher) value_;
                owner.lifecycleRegistry.addObserver(new androidx.activity.g(dispatcher, owner));
                return;
            }
            case 2: { ((c0.b_2) target_).h((Typeface) value_); return; }
            case 3: { PlayerActivity activity = (PlayerActivity) target_; String detail = (String) value_;
                String message = activity.getString(R.string.error_camera_failed);
                Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
                PlayerActivity.showError(activity, R.string.error_title, message, detail, false, true, 24);
                return;
            }
            case 4: { f.SerialExecutor executor = (f.SerialExecutor) target_; Runnable task = (Runnable) value_;
                try {
                    task.run();
                } finally {
                    // executor.a() sits in finally, so it is called even when the task throws.
                    executor.a();
                }
                return;
            }
            case 5: { ((Function1) target_).invoke((Bitmap) value_); return; }
            case 6: { XrPlayerActivity activity = (XrPlayerActivity) target_; NativeHandle session = (NativeHandle) value_;
                // A session that arrives after the screen was destroyed or began exiting is
                // destroyed at once; a null session on a live screen is shown as a device error,
                // and the screen exits.
                if (activity.isDestroyed() || activity.exiting) {
                    if (session != null) session.destroy();
                } else if (session == null) {
                    Log.w("AREngine", "xr: no player");
                    Toast.makeText(activity, R.string.error_device, Toast.LENGTH_LONG).show();
                    activity.exitActivity(false);
                } else {
                    activity.session = session;
                    // A close requested before the session arrived is applied now, before the HUD
                    // update and the ticker start.
                    if (activity.closeRequested) session.close();
                    activity.scheduleHudUpdate();
                    activity.handler.post(activity.ticker);
                }
                return;
            }
            case 7: { CameraStreamController controller = (CameraStreamController) target_; List readers = (List) value_;
                // Readers are closed and then removed from the controller's closeables, so the
                // list no longer holds them.
                CameraStreamController.closeReaders(readers);
                controller.closeables.removeAll(readers);
                return;
            }
            case 8: { HandSource source = (HandSource) target_; CountDownLatch latch = (CountDownLatch) value_;
                source.resetState();
                // The countdown comes after the reset, so a thread waiting on the latch resumes
                // only once the state is cleared.
                latch.countDown();
                return;
            }
            case 9: { ((Function1) target_).invoke((LinkReport) value_); return; }
            default: { EngineView view = (EngineView) target_; Surface surface = (Surface) value_;
                RenderLoop loop = view.renderLoop;
                // Without a render loop the surface is ignored; otherwise the surface is stored
                // first, then attached, then a frame is scheduled.
                if (loop != null) {
                    Intrinsics.checkNotNull(surface);
                    loop.surface = surface;
                    loop.attachSurface();
                    loop.scheduleFrame();
                }
                return;
            }
        }
    }
}
