/*
 * Robolectric tests that drive an AR session through the shadowed TestDevice. The first test feeds
 * the camera controller a synthetic frame pair, a tap and a capture result, then reads the written
 * recording back as text. The second hands the engine view a surface, a size and a rotation, then
 * checks the native screen matrix. Both tests start the session, wait for the capture session, and
 * let TestDevice deliver 60 fps before checking the session's track facts or the view's camera
 * fps.
 */
package app.ar.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static works.ar.arengine.TestDevice.app;
import static works.ar.arengine.TestDevice.deliver;
import static works.ar.arengine.TestDevice.idleUntil;
import static works.ar.arengine.TestDevice.onCameraThread;

import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CaptureResult;
import android.media.Image;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import app.camera.CameraStreamController;
import app.camera.FrameSlot;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.TotalCaptureResultBuilder;
import session.SessionOptions;
import works.ar.arengine.ArEngine;
import works.ar.arengine.TestDevice;
import works.ar.arengine.internal.GlViewNative;
import works.ar.arengine.app.player.PlayerActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestDevice.SessionSupport.class)
public class ArSessionTest {

    /** A YUV 4:2:0 image of one grey level, as a camera stream would hand it. */
    static Image yuv(int w, int h, long ts) {
        // Format 35 is ImageFormat.YUV_420_888. The instance block sets the base class's validity
        // flag. The Y plane has pixel stride 1 and w*h bytes, and each chroma plane has pixel
        // stride 2 and half that size: 614,400 bytes each for 1280x960.
        return new Image() {
            { mIsImageValid = true; }
            public int getFormat() { return 35; }
            public int getWidth() { return w; }
            public int getHeight() { return h; }
            public long getTimestamp() { return ts; }
            public int getTransform() { return 0; }
            public int getScalingMode() { return 0; }
            public Plane[] getPlanes() {
                return new Plane[] {plane(w, 1, w * h), plane(w, 2, w * h / 2), plane(w, 2, w * h / 2)};
            }
            public void close() {}
        };
    }

    /**
     * Every byte is 100, which is why the recording is expected to report luma 100.0. The puts
     * leave the position at the end, so rewind returns it to 0 and the reader sees the whole
     * buffer.
     */
    static Image.Plane plane(int row, int pix, int size) {
        ByteBuffer b = ByteBuffer.allocateDirect(size);
        for (int i = 0; i < size; i++) b.put((byte) 100);
        b.rewind();
        return new Image.Plane() {
            public int getRowStride() { return row; }
            public int getPixelStride() { return pix; }
            public ByteBuffer getBuffer() { return b; }
        };
    }

    @Test
    public void sessionRunsTheCameraTakesTapsAndHandsAndRecords() throws Exception {
        TestDevice.device("");
        ArSession session = ArEngine.createSession(app(), new SessionOptions(4));
        EngineView view = new EngineView(Robolectric.buildActivity(PlayerActivity.class).get());
        view.setSession(session);
        session.start();
        CameraStreamController camera = session.cameraSource;
        idleUntil(() -> camera.captureSession != null);
        assertEquals("AREngineCamera", camera.cameraThread.getName());
        // The track facts appear only after this delivery, and are then expected to show 60 fps
        // and a 1280 track width.
        deliver(camera, 60);
        idleUntil(() -> session.latestTrack != null);
        assertEquals("CameraFacts", 60, session.latestTrack.fps);
        assertEquals(1280, session.latestTrack.trackWidth);

        File clip = new File(app().getFilesDir(), "player-20260101-120000.arclip");
        session.startRecording(clip);
        // The 1000x800 layout makes the touch at 250,200 the tap expected in the clip: x is
        // 250/1000*2-1 = -0.5, and y is 1-200/800*2 = 0.5.
        view.layout(0, 0, 1000, 800);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 250f, 200f, 0));
        // The same timestamp goes on both images and on the capture result, because the pending
        // map is keyed by it.
        long ts = SystemClock.elapsedRealtimeNanos();
        // A frame pair as the readers file it, then its capture result: the joiner hands both on.
        onCameraThread(camera, () -> {
            FrameSlot pair = new FrameSlot(2);
            pair.slots[0] = yuv(1280, 960, ts);
            pair.slots[1] = yuv(1280, 960, ts);
            camera.deliveryTracker.pending.put(ts, pair);
            // The exposure is 4,000,000 ns, which is 4 ms. The request argument is null.
            camera.sessionCallback.onCaptureCompleted(camera.captureSession, null, TotalCaptureResultBuilder.newBuilder()
                    .set(CaptureResult.SENSOR_TIMESTAMP, ts).set(CaptureResult.SENSOR_EXPOSURE_TIME, 4_000_000L).build());
        });
        // A counted hand result shows the frame got past the joiner. Only then are the session
        // stopped and closed, which ends the clip read below.
        idleUntil(() -> session.handSource != null && session.handSource.resultCount.get() > 0);
        session.stopSession();
        session.close();

        String text = new String(Files.readAllBytes(clip.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("\"track\":\"1280x960\",\"display\":\"1280x960\",\"fps\":60,\"camera\":\"0\""));
        assertTrue(text, text.contains("fx 960.000 fy 960.000 cx 639.660 cy 479.660 size 1280x960 orientation 90 front 0 imu 400.0 Hz"));
        assertTrue(text, text.contains("tap -0.50000 0.50000"));
        assertTrue(text, text.contains("frame " + ts + " track 1280x960 luma 100.0"));
        assertTrue(text, text.contains("hands " + ts + " 0"));
        // The closing counts match exactly what the test fed: one frame, one tap and one hands
        // record.
        assertTrue(text, text.endsWith("end frames 1 taps 1 hands 1\n"));
    }

    @Test
    public void engineViewFollowsTheSurfaceItsSizeAndTheRotation() throws Exception {
        TestDevice.device("");
        ArSession session = ArEngine.createSession(app(), new SessionOptions(4));
        EngineView view = new EngineView(Robolectric.buildActivity(PlayerActivity.class).get());
        view.setSession(session);
        session.start();
        CameraStreamController camera = session.cameraSource;
        idleUntil(() -> camera.captureSession != null);
        deliver(camera, 60);
        idleUntil(() -> view.cameraFps == 60f);
        // The system hands the view its surface (Robolectric's holder has none), then its size.
        Surface surface = new Surface(new SurfaceTexture(1));
        // The proxy answers getSurface with the real surface and returns null from every other
        // method.
        SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {SurfaceHolder.class}, (p, m, a) -> m.getName().equals("getSurface") ? surface : null);
        view.surfaceCreated(holder);
        view.surfaceChanged(holder, PixelFormat.RGBA_8888, 1080, 1920);
        float[] m = new float[16];
        // Polls until the render loop is running and the native side reports a screen matrix.
        idleUntil(() -> view.running && GlViewNative.nativeScreenMatrix(view.nativeHandle, m));
        assertTrue(view.renderLoop.glAttached);
        // The 1280x960 camera, turned by its 90 degrees, fills the 1080x1920 portrait view.
        assertEquals(1.0f, m[1], 1e-5f);
        // 4/3 is the camera's 1280/960 aspect.
        assertEquals(-4f / 3f, m[4], 1e-5f);
        view.onDisplayRotationChanged(180);
        // The hand source's rotation is checked with no wait, while the screen matrix changes
        // later, so the matrix check below polls until m[1] turns negative.
        assertEquals(270, session.handSource.rotationDegrees);
        idleUntil(() -> GlViewNative.nativeScreenMatrix(view.nativeHandle, m) && m[1] < 0f);
        view.surfaceDestroyed(holder);
        // Destroying the surface is expected to detach GL before the call returns.
        assertFalse(view.renderLoop.glAttached);
        session.close();
    }
}
