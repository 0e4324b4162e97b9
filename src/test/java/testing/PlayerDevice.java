package testing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;

/** A phone the player runs on (TestDevice's parts and camera, with the camera permission granted), and a project. */
public final class PlayerDevice {
    private PlayerDevice() {}

    public static void give() {
        try {
            works.ar.arengine.TestDevice.device("");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** Writes a project folder the player opens by id, and returns the intent the app sends to play it. */
    public static Intent project(String id, String projectJson) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getCacheDir(), "projects/" + id);
        dir.mkdirs();
        Files.write(new File(dir, "project.json").toPath(), projectJson.getBytes(StandardCharsets.UTF_8));
        return new Intent(app, works.ar.arengine.app.player.PlayerActivity.class).putExtra("project", id);
    }

    /** Idles the main looper, without moving its clock, until the condition holds (background threads post to it); fails after 10 s. */
    public static void until(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
