/*
 * Tests the camera stream ladder. It checks how CameraInfoReader turns sizes and frame rates into
 * ordered plans for a screen, how ViewUtils picks a back camera and estimates its intrinsics, and
 * how a running session steps down rungs. A rung is left when its capture session is refused or
 * when it delivers too slowly. sizes and plans convert between compact strings and the real types
 * so each expectation fits on one line. TestDevice.SessionSupport.answers queues the camera's
 * replies to session configuration: here one false per refused rung.
 */
package app.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static works.ar.arengine.TestDevice.app;
import static works.ar.arengine.TestDevice.deliver;
import static works.ar.arengine.TestDevice.idleUntil;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.util.SizeF;
import app.ar.session.ArSession;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import ui.ViewUtils;
import works.ar.arengine.ArEngine;
import works.ar.arengine.TestDevice;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestDevice.SessionSupport.class)
public class CameraLadderTest {

    /**
     * Parses "WxH@fps" strings. "1920x1080@60" gives a frame duration of 1,000,000,000/60 =
     * 16,666,666 ns after integer division, then width 1920 and height 1080.
     */
    static List<YuvSize> sizes(String... s) {
        List<YuvSize> out = new ArrayList<>();
        for (String one : s) {
            String[] p = one.split("[x@]");
            out.add(new YuvSize(1_000_000_000L / Integer.parseInt(p[2]), Integer.parseInt(p[0]), Integer.parseInt(p[1])));
        }
        return out;
    }

    /**
     * Writes each plan as rung display/track@fps followed by ';'. A plan without a track stream
     * appends null there, as in "/null@30".
     */
    static String plans(List<?> plans) {
        StringBuilder b = new StringBuilder();
        for (Object o : plans) {
            StreamPlan p = (StreamPlan) o;
            b.append(p.rung).append(' ').append(p.display).append('/').append(p.track).append('@').append(p.fps).append(';');
        }
        return b.toString();
    }

    @Test
    public void buildPlansPicksTheRungsTheSizesAllow() {
        List<YuvSize> phone = sizes("1920x1080@60", "1440x1080@60", "1280x960@60", "2560x1080@60", "1920x1440@30");
        // A tall phone screen (2.22): the 60 fps size nearest its shape within 2400x1080 shows; 1440 runs only at 30.
        assertEquals("TWO_STREAMS_60 1920x1080/1280x960@60;ONE_STREAM_1080_30 1920x1080/null@30;",
                plans(CameraInfoReader.buildPlans(phone, 1080, 2400)));
        // A 4:3 screen: 1440x1080 and 1280x960 fit equally, the larger wins.
        assertEquals("TWO_STREAMS_60 1440x1080/1280x960@60;ONE_STREAM_1080_30 1920x1080/null@30;",
                plans(CameraInfoReader.buildPlans(phone, 1440, 1080)));
        // Without 1280x960 at 60 there is no two-stream rung; 1920x1440 at 60 gives its own.
        assertEquals("ONE_STREAM_1440_60 1920x1440/null@60;ONE_STREAM_1080_30 1920x1080/null@30;",
                plans(CameraInfoReader.buildPlans(sizes("1920x1440@60", "1920x1080@60", "1280x960@30"), 1080, 2400)));
        // 1920x1080 runs only at 24 fps and 640x480 is the only 60 fps size, so the expected list
        // is empty.
        assertEquals("", plans(CameraInfoReader.buildPlans(sizes("1920x1080@24", "640x480@60"), 1080, 2400)));
    }

    @Test
    public void findPreferredCameraTakesAPhysicalBackCameraAndEstimatesItsIntrinsics() throws Exception {
        TestDevice.device("camera");
        CameraManager cm = app().getSystemService(CameraManager.class);
        String[] s = TestDevice.PHONE_SIZES;
        shadowOf(cm).addCamera("0", TestDevice.camera(CameraCharacteristics.LENS_FACING_FRONT, true, s));
        CameraCharacteristics logical = TestDevice.camera(CameraCharacteristics.LENS_FACING_BACK, true, s);
        // Capability 0 is BACKWARD_COMPATIBLE and 11 is LOGICAL_MULTI_CAMERA. The physical id list
        // is NUL-terminated and names camera 2.
        shadowOf(logical).set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES, new int[] {0, 11});
        shadowOf(logical).set(CameraCharacteristics.LOGICAL_MULTI_CAMERA_PHYSICAL_IDS, "2\0".getBytes("UTF-8"));
        shadowOf(cm).addCamera("1", logical);
        CameraCharacteristics noCompat = TestDevice.camera(CameraCharacteristics.LENS_FACING_BACK, true, s);
        shadowOf(noCompat).set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES, new int[] {8});
        shadowOf(cm).addCamera("2", noCompat);
        // Camera 0 faces front, and camera 2 lists only capability 8 (DEPTH_OUTPUT), so the
        // expected pick is logical camera 1.
        assertEquals("1", ViewUtils.findPreferredCamera(app()).cameraId);

        CameraCharacteristics plain = TestDevice.camera(CameraCharacteristics.LENS_FACING_BACK, false, s);
        shadowOf(plain).set(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS, new float[] {4.0f});
        shadowOf(plain).set(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE, new SizeF(6.4f, 4.8f));
        shadowOf(cm).addCamera("3", plain);
        // Once plain back camera 3 exists, it is expected to win over logical camera 1.
        CameraStreamInfo chosen = ViewUtils.findPreferredCamera(app());
        assertEquals("3", chosen.cameraId);
        // 4 mm over a 6.4 mm sensor on the 1280x960 track: fx 800, centre at the pixel grid's middle.
        assertEquals(new StreamIntrinsics(800, 800, 639.5, 479.5, 0, 1280, 960), ViewUtils.createCameraIntrinsics(chosen, app()));
    }

    @Test
    public void theLadderStepsDownUntilAStreamKeepsItsFrameRate() throws Exception {
        TestDevice.device("");
        // A single false makes the camera refuse the first rung's session configuration.
        TestDevice.SessionSupport.answers.add(false);
        ArSession session = ArEngine.createSession(app());
        session.start();
        CameraStreamController c = session.cameraSource;
        // Rung 1's session is refused by the camera, so rung 2 (1920x1440 at 60) is configured.
        idleUntil(() -> c.rungIndex == 1 && c.captureSession != null);
        // 53 is below 54, which is 90 % of 60.
        deliver(c, 53); // below 90 % of 60
        idleUntil(() -> c.rungIndex == 2 && c.captureSession != null);
        // No track facts exist yet, because no rung has kept its stream.
        assertNull(session.latestTrack);
        // 27 is exactly 90 % of 30, so this rung is expected to keep its stream.
        deliver(c, 27); // 90 % of 30
        idleUntil(() -> session.latestTrack != null);
        assertEquals(30, session.latestTrack.fps);
        assertEquals(1920, session.latestTrack.trackWidth);
        session.close();

        // Two refusals leave only rung index 2, the last one.
        TestDevice.SessionSupport.answers.addAll(Arrays.asList(false, false));
        ArSession last = ArEngine.createSession(app());
        last.start();
        CameraStreamController l = last.cameraSource;
        idleUntil(() -> l.rungIndex == 2 && l.captureSession != null);
        deliver(l, 20); // below target, but the last rung keeps a stream that delivers
        idleUntil(() -> last.latestTrack != null);
        last.close();

        // Three refusals leave no rung to configure, and the failure is expected only in the log.
        TestDevice.SessionSupport.answers.addAll(Arrays.asList(false, false, false));
        ArSession none = ArEngine.createSession(app());
        none.start();
        idleUntil(() -> logged("camera: no rung of the stream ladder could be configured (session configuration not supported)"));
        none.close();
    }

    /**
     * Searches the log items Robolectric captured under the AREngine tag for an exact message.
     * idleUntil polls it until it appears.
     */
    static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AREngine")) {
            if (item.msg.equals(message)) return true;
        }
        return false;
    }
}
