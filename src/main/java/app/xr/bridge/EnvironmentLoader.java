/*
 * Loads optional environment-light data, creates a native XR session from it and hands the result
 * back through the activity's handler. invoke reads the pmrem bytes and then the JSON text from
 * assets, each falling back to null if the asset cannot be opened or read. It passes both, with
 * the project path, scene media and scale, to XrNative.create. The returned handle is wrapped or
 * replaced by null, then posted in a DispatchRunnable with mode 6.
 */
package app.xr.bridge;

import android.util.Log;

import app.bridge.DispatchRunnable;
import app.player.SceneMedia;

import java.io.File;
import java.io.InputStream;

import works.ar.arengine.app.xr.XrNative;
import works.ar.arengine.app.xr.XrPlayerActivity;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class EnvironmentLoader implements Function0 {
    public final XrPlayerActivity activity;
    public final File projectDir;
    public final SceneMedia media;
    public final double scale;

    public EnvironmentLoader(
        XrPlayerActivity activity,
        File projectDir,
        SceneMedia sceneMedia,
        double scale
    ) {
        this.activity = activity;
        this.projectDir = projectDir;
        media = sceneMedia;
        this.scale = scale;
    }

    @Override
    public final Object invoke() {
        byte[] pmrem = null;
        try (InputStream stream = activity.getAssets().open("env/room_environment.pmrem")) {
            pmrem = kotlin.io.ByteStreamsKt.readBytes(stream);
        } catch (Exception error) {
            pmrem = null;
            Log.w("AREngine", "xr: no environment light (" + error + ")");
        }
        // Optional: without it the native side gets null.
        String environment = null;
        try (InputStream stream = activity.getAssets().open("env/room_environment.json")) {
            environment = new String(
                kotlin.io.ByteStreamsKt.readBytes(stream), kotlin.text.Charsets.UTF_8
            );
        } catch (Exception error) {
            environment = null;
        }
        long handle = XrNative.create(
            activity, projectDir.getAbsolutePath(), pmrem, environment,
            media,
            scale
        );
        NativeHandle session = null;
        // A zero handle means creation failed, so no NativeHandle is built and the posted runnable
        // receives null instead.
        if (handle != 0) {
            session = new NativeHandle(0, handle);
        }
        activity.handler.post(new DispatchRunnable(activity, session, 6));
        return Unit.INSTANCE;
    }
}
