/*
 * Runs one of two jobs for XrPlayerActivity, chosen by mode. Mode 0 draws the activity's panel
 * view into a shared 1280x720 ARGB bitmap and passes it to the native session as the HUD image.
 * Any other mode exits the activity, passing true. The HUD job always clears hudUpdatePosted and
 * stamps lastHudUpdate, even when there is no session and nothing is drawn.
 */
package app.xr.bridge;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.View;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import works.ar.arengine.app.xr.XrNative;
import works.ar.arengine.app.xr.XrPlayerActivity;

public final class PanelRenderTask implements Runnable {
    public final int mode;
    public final XrPlayerActivity activity;

    public PanelRenderTask(XrPlayerActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                activity.hudUpdatePosted = false;
                activity.lastHudUpdate = SystemClock.uptimeMillis();
                NativeHandle session = activity.session;
                if (session != null) {
                    // Lay the panel out at 1280x720 unless it already has that size.
                    if (activity.panel.getWidth() != 1280
                        || activity.panel.getHeight() != 720) {
                        activity.panel.measure(
                            View.MeasureSpec.makeMeasureSpec(
                                1280, View.MeasureSpec.EXACTLY
                            ), View.MeasureSpec.makeMeasureSpec(
                                720, View.MeasureSpec.EXACTLY
                            )
                        );
                        activity.panel.layout(0, 0, 1280, 720);
                    }
                    // The bitmap is created once, stored on the activity and reused on every later
                    // run.
                    Bitmap bitmap = activity.hudBitmap;
                    if (bitmap == null) {
                        bitmap = Bitmap.createBitmap(
                            1280, 720, Bitmap.Config.ARGB_8888
                        );
                        activity.hudBitmap = bitmap;
                    }
                    // Clearing to transparent first stops the previous frame from showing through
                    // where the panel draws nothing.
                    bitmap.eraseColor(Color.TRANSPARENT);
                    activity.panel.draw(new Canvas(bitmap));
                    // The lock is taken only after drawing, so it is held just for the native
                    // call. It prevents destroy from freeing the handle during that call, and a
                    // zero handle means the frame is dropped.
                    ReentrantReadWriteLock.ReadLock readLock = session.lock.readLock();
                    readLock.lock();
                    try {
                        long handle = session.handle;
                        if (handle != 0) {
                            XrNative.setHudBitmap(handle, bitmap);
                        }
                    } finally {
                        readLock.unlock();
                    }
                }
                break;
            default:
                // This branch handles every mode other than 0, not only one specific value.
                activity.exitActivity(true);
                break;
        }
    }
}
