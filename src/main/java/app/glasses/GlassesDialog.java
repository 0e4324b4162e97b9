package app.glasses;

import android.app.Presentation;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import home.ResultCallback;
import works.ar.arengine.app.player.PlayerActivity;

/**
 * The glasses window: a Presentation on the glasses' display holding the surface the loop draws
 * into. Surface changes go to the callback; a null holder means the surface went away.
 */
public final class GlassesDialog extends Presentation implements SurfaceHolder.Callback {
    public final ResultCallback callback;
    public final SurfaceView surfaceView;

    public GlassesDialog(PlayerActivity activity, Display display, ResultCallback callback) {
        super(activity, display);
        this.callback = callback;
        surfaceView = new SurfaceView(getContext());
        surfaceView.getHolder().addCallback(this);
        setContentView(surfaceView);
    }

    /**
     * Asks the display for a mode of the chosen shape (side-by-side panels are at least three
     * times as wide as high), keeping the refresh rate where it can.
     */
    public void setSideBySide(boolean sideBySide) {
        Display display = getDisplay();
        float rate = display.getMode().getRefreshRate();
        int pick = 0;
        for (Display.Mode mode : display.getSupportedModes()) {
            boolean wide = mode.getPhysicalHeight() > 0 && mode.getPhysicalWidth() >= mode.getPhysicalHeight() * 3;
            if (wide == sideBySide && (pick == 0 || mode.getRefreshRate() == rate)) {
                pick = mode.getModeId();
            }
        }
        WindowManager.LayoutParams params = getWindow().getAttributes();
        if (params.preferredDisplayModeId != pick) {
            params.preferredDisplayModeId = pick;
            getWindow().setAttributes(params);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        callback.invoke(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        callback.invoke(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        callback.invoke(null);
    }
}
