/*
 * Robolectric tests that open a project in PlayerActivity and check how it behaves. They cover the
 * camera permission flow, engine start and stop, the HUD and hints, the pop-up menu, touch, key
 * and touchpad input, the clear-lenses mode and every error screen. Helpers build the activity
 * through a shared controller and drive its lifecycle, usually start, resume and visible. They
 * then wait with TestDevice.idleUntil or move the main looper's clock by a set number of
 * milliseconds. The engine is checked by reading its 28-slot state array through
 * PlayerNative.nativeState. Each test asserts on the slot indices, menu item ids and strings the
 * activity is expected to produce.
 */
package works.ar.arengine.app.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.TextView;
import com.qode.arengine.xr.R;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import testing.PlayerDevice;
import glasses.ProbePlan;
import works.ar.arengine.TestDevice;
import works.ar.arengine.internal.PlayerNative;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestDevice.SessionSupport.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayerActivityTest {
    /**
     * Each create call replaces this field, and tests that open a second activity replace it too,
     * so the lifecycle helpers always act on the newest activity.
     */
    private ActivityController<PlayerActivity> controller;
    /**
     * Each helper that reads views or the engine reads them from this activity, so tests that
     * build one by hand must set this field as well.
     */
    private PlayerActivity player;

    @Before
    public void device() {
        PlayerDevice.give();
        // Hints fade in over 450 ms; without animations the clock moves only as the test moves it.
        android.animation.ValueAnimator.setDurationScale(0);
    }

    /**
     * Only onCreate runs here, which lets a test check the loading state or change permissions
     * before start and resume. The intent comes from PlayerDevice.project with the given project
     * JSON under the id "demo-1".
     */
    private PlayerActivity create(String json) throws Exception {
        controller = Robolectric.buildActivity(PlayerActivity.class, PlayerDevice.project("demo-1", json)).create();
        return player = controller.get();
    }

    /**
     * Play counts as ready only when the loading box is gone and a session exists. Waiting for
     * just one of these can let a test act before the engine or the camera session is up.
     */
    private PlayerActivity play(String json) throws Exception {
        create(json);
        controller.start().resume().visible();
        TestDevice.idleUntil(() -> player.loadingBox.getVisibility() == View.GONE && player.session != null);
        return player;
    }

    /**
     * Copies the engine's state into a fresh array of 28 doubles. The assert fails if nativeState
     * returns false, which the close test expects once the handle has been destroyed.
     */
    private double[] engine() {
        double[] s = new double[28];
        assertTrue(PlayerNative.nativeState(player.playerHandle, s));
        return s;
    }

    /**
     * Moves the paused main looper's clock forward and runs what falls due. idle(0) runs only what
     * is already queued.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Returns the error screen's button labels in on-screen order. This lets a test check both
     * which actions appear and in what order.
     */
    private String[] errorButtons() {
        String[] labels = new String[player.errorActions.getChildCount()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = ((Button) player.errorActions.getChildAt(i)).getText().toString();
        }
        return labels;
    }

    /**
     * Each call clicks the menu button and takes the newest popup. Tests call it again after a
     * state change because the menu's items depend on the player's state at that moment.
     */
    private PopupMenu menu() {
        player.menuButton.performClick();
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    /**
     * Down time and event time are both the current uptime. The long-press timing therefore comes
     * only from the idle calls between events.
     */
    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        player.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void opensTheProjectAndRunsTheEngine() throws Exception {
        create("{\"hud\":[]}");
        assertEquals(View.VISIBLE, player.loadingBox.getVisibility());
        controller.start().resume().visible();
        TestDevice.idleUntil(() -> player.loadingBox.getVisibility() == View.GONE);
        assertNotEquals(0L, player.playerHandle);
        assertTrue(player.session.isRunning);
        // Slot 0 reads 1 once the engine is up and running.
        assertEquals(1.0, engine()[0], 0);
        assertEquals(View.GONE, player.errorBox.getVisibility());
    }

    @Test
    public void deniedCameraOffersSettingsAndStartsOnReturnWithTheGrant() throws Exception {
        shadowOf(TestDevice.app()).denyPermissions(Manifest.permission.CAMERA);
        create("{}");
        controller.start().resume().visible();
        // The last requested permission shows that resuming without camera access asks for it.
        ShadowActivity.PermissionsRequest asked = shadowOf(player).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // The denial is fed straight to the activity, just as the framework would report it.
        player.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        idle(0);
        assertEquals(View.VISIBLE, player.errorBox.getVisibility());
        assertEquals(player.getString(R.string.error_camera_denied), player.errorText.getText().toString());
        // With camera access denied, the error offers only two actions, open settings and then
        // close.
        assertArrayEqualsText(new String[] {player.getString(R.string.error_open_settings), player.getString(R.string.close)}, errorButtons());
        player.errorActions.getChildAt(0).performClick();
        Intent settings = shadowOf(player).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        // The settings intent opens this app's own details page through a package: URI.
        assertEquals("package:" + player.getPackageName(), settings.getDataString());
        // Resuming while access is still denied must keep the error on screen and leave no engine
        // handle (0).
        controller.pause().resume();
        assertEquals(View.VISIBLE, player.errorBox.getVisibility());
        assertEquals(0L, player.playerHandle);
        shadowOf(TestDevice.app()).grantPermissions(Manifest.permission.CAMERA);
        // After the grant, one more pause and resume is enough to start play without any further
        // request.
        controller.pause().resume();
        TestDevice.idleUntil(() -> player.session != null && player.loadingBox.getVisibility() == View.GONE);
        assertEquals(View.GONE, player.errorBox.getVisibility());
    }

    @Test
    public void grantedCameraStartsTheEngine() throws Exception {
        shadowOf(TestDevice.app()).denyPermissions(Manifest.permission.CAMERA);
        create("{}");
        controller.start().resume().visible();
        ShadowActivity.PermissionsRequest asked = shadowOf(player).getLastRequestedPermission();
        // The grant is set in the shadow before the result is delivered, so any check the activity
        // makes against the real permission agrees with the result.
        shadowOf(TestDevice.app()).grantPermissions(Manifest.permission.CAMERA);
        player.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        TestDevice.idleUntil(() -> player.session != null && player.loadingBox.getVisibility() == View.GONE);
        assertNotEquals(0L, player.playerHandle);
    }

    /**
     * Writes a blank 64 by 48 PNG to the project's start.png and returns its absolute path. The
     * start-picture test later expects this 64 pixel width.
     */
    private static String picture(String id) throws Exception {
        File file = new File(TestDevice.app().getCacheDir(), "projects/" + id + "/start.png");
        file.getParentFile().mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    @Test
    public void playShowsTheHudAndTheHints() throws Exception {
        // A text element and an image element whose source is the absolute path of the picture
        // just written.
        play("{\"hud\":[{\"id\":\"score\",\"type\":\"text\",\"text\":\"Score 7\",\"x\":0.1,\"y\":0.1,\"width\":0.3,\"height\":0.1},"
                + "{\"id\":\"logo\",\"type\":\"image\",\"source\":\"" + picture("demo-1") + "\",\"y\":0.5,\"width\":0.2,\"height\":0.2}]}");
        TextView score = (TextView) player.hudView.getChildAt(0);
        assertEquals("Score 7", score.getText().toString());
        android.widget.ImageView logo = (android.widget.ImageView) player.hudView.getChildAt(1);
        // The image is expected to load asynchronously, so the test waits for its drawable instead
        // of checking it at once.
        TestDevice.idleUntil(() -> logo.getDrawable() != null);
        TestDevice.idleUntil(() -> player.hintBox.getVisibility() == View.VISIBLE);
        assertEquals(player.getString(R.string.hint_scan), player.hintText.getText().toString());
        // Clicking the HUD text is expected to set engine slot 7 to 1.
        score.performClick();
        assertEquals(1.0, engine()[7], 0);
    }

    @Test
    public void menuScaleIsSentSavedAndShown() throws Exception {
        play("{}");
        // Menu item 6 is expected to open the scale box.
        menu().getMenu().performIdentifierAction(6, 0);
        assertEquals(View.VISIBLE, player.scaleBox.getVisibility());
        player.scaleBar.setProgress(75);
        // Bar progress 75 gives an engine scale of 2.0, while the label shows progress divided by
        // 100, here "0.75". The other scale test shows 25 gives 0.5 and 100 gives 4.0, so each 25
        // steps doubles the scale.
        assertEquals(2.0, engine()[24], 1e-9);
        assertEquals(String.format("%.2f", 0.75), player.scaleValue.getText().toString());
        clickText(player.scaleBox, R.string.scale_done);
        assertEquals(View.GONE, player.scaleBox.getVisibility());
        // Done saves the progress value as plain text in the project directory.
        assertEquals("75", new String(Files.readAllBytes(new File(player.projectDir, "viewer-scale.txt").toPath())));
    }

    @Test
    public void menuRecordsTenSecondsWithACountdown() throws Exception {
        play("{}");
        // Robolectric's camera2 gives no frames, so the camera thread's 3 s rung checks would end the
        // session with a camera error before 10 s: that thread is held while the clip runs.
        shadowOf(player.session.cameraSource.cameraHandler.getLooper()).pause();
        // Item 3 starts recording.
        menu().getMenu().performIdentifierAction(3, 0);
        assertEquals(View.VISIBLE, player.recordText.getVisibility());
        idle(4500);
        // At 4.5 s into the ten-second clip, the countdown label reads 6.
        assertEquals(player.getString(R.string.menu_recording, 6), player.recordText.getText().toString());
        // Another 5.6 s brings the total to 10.1 s, past the end of the clip, so the label is gone
        // and exactly one clip file exists.
        idle(5600);
        assertEquals(View.GONE, player.recordText.getVisibility());
        String[] clips = player.getFilesDir().list();
        assertEquals(1, clips.length);
        // Clip names follow a player-<8 digits>-<6 digits>.arclip pattern.
        assertTrue(clips[0].matches("player-\\d{8}-\\d{6}\\.arclip"));
        assertEquals(player.getString(R.string.menu_recorded, clips[0]), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuRestartsShowsDiagnosticsAndCloses() throws Exception {
        play("{}");
        // Item 1 restarts the engine, which shows as a 1 in slot 17.
        menu().getMenu().performIdentifierAction(1, 0);
        assertEquals(1.0, engine()[17], 0);
        // Item 4 turns on diagnostics. The 200 ms idle lets the text be filled in before it is
        // read.
        menu().getMenu().performIdentifierAction(4, 0);
        idle(200);
        assertEquals(View.VISIBLE, player.debugText.getVisibility());
        double[] s = engine();
        // The first diagnostics line is the diag_display string formatted with engine slots 13 and
        // 14.
        assertEquals(player.getString(R.string.diag_display, s[13], s[14]), player.debugText.getText().toString().split("\n")[0]);
        // A camera frame gives the diagnostics the engine's world, kept as the session's snapshot.
        TestDevice.idleUntil(() -> player.session.cameraSource.captureSession != null);
        TestDevice.deliver(player.session.cameraSource, 60);
        java.nio.ByteBuffer p = java.nio.ByteBuffer.allocateDirect(16);
        // One small direct buffer is passed for every plane argument. The test only needs the
        // session to take in one frame.
        works.ar.arengine.internal.SessionNative.nativeOnCameraFrame(player.session.sessionHandle, p, 4, 1, p, 4, 1, p, 4, 1, 4, 4, p, 4, 1, p, 4, 1, p, 4, 1, 4, 4, 5L, 0L, 0L, 0L, 0);
        idle(200);
        assertTrue(((session.WorldFrame) player.session.snapshot.world).stats.valid);
        // Item 5 closes the player.
        menu().getMenu().performIdentifierAction(5, 0);
        assertTrue(player.isFinishing());
        // The handle is read before destroy so that the freed handle can still be probed
        // afterwards.
        long handle = player.playerHandle;
        controller.pause().stop().destroy();
        // After destroy, nativeState refuses the old handle and the session has been cleared.
        assertFalse(PlayerNative.nativeState(handle, new double[28]));
        assertTrue(player.session == null);
    }

    @Test
    public void sceneTapAndHoldReachTheEngine() throws Exception {
        play("{}");
        touch(MotionEvent.ACTION_DOWN, 100, 200);
        touch(MotionEvent.ACTION_UP, 100, 200);
        // idle(0) runs the queued tap so the engine has it before its state is read.
        idle(0);
        double[] s = engine();
        // A short press counts as one tap in slot 5, and slot 26 holds its x. Slot 21 shows that
        // the session received the tap too.
        assertEquals(1.0, s[5], 0);
        assertEquals(100.0, s[26], 0);
        assertEquals("the session records the tap too", 1.0, s[21], 0);
        touch(MotionEvent.ACTION_DOWN, 100, 200);
        // The press is held past the long-press timeout by 50 ms before the move, so the gesture
        // becomes a hold.
        idle(ViewConfiguration.getLongPressTimeout() + 50);
        touch(MotionEvent.ACTION_MOVE, 150, 260);
        touch(MotionEvent.ACTION_UP, 160, 270);
        s = engine();
        // The hold is counted in slot 6. Slots 26 and 27 follow the hold to its release point
        // (160, 270), and the tap count in slot 5 stays at 1.
        assertEquals(1.0, s[6], 0);
        assertEquals(160.0, s[26], 0);
        assertEquals(270.0, s[27], 0);
        assertEquals(1.0, s[5], 0);
    }

    @Test
    public void withoutATouchscreenKeysTapTheCentreAndOpenTheMenu() throws Exception {
        // With the touchscreen feature turned off, the player switches to key input.
        shadowOf(TestDevice.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN, false);
        play("{}");
        // A game-pad key: confirm keys (centre, enter) click the gold button, which holds the focus.
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A));
        double[] s = engine();
        assertEquals(1.0, s[5], 0);
        // The key tap is expected to land at the horizontal centre of the GL view, to within half
        // a pixel.
        assertEquals(player.glView.getWidth() / 2.0, s[26], 0.5);
        // A positive width makes sure the centre check did not pass trivially with 0 equal to 0.
        assertTrue(player.glView.getWidth() > 0);
        // The MENU key opens the same popup as the menu button does.
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertTrue(shadowOf(ShadowPopupMenu.getLatestPopupMenu()).isShowing());
    }

    /**
     * Builds a touchpad-source event at y 0 with down time 0 and the given event time, and sends
     * it as a generic motion. Only the x distance and the timing tell a tap from a swipe.
     */
    private void pad(int action, float x, long time) {
        MotionEvent e = MotionEvent.obtain(0, time, action, x, 0, 0);
        e.setSource(InputDevice.SOURCE_TOUCHPAD);
        player.dispatchGenericMotionEvent(e);
        e.recycle();
    }

    /**
     * A full press is a down event followed by an up event, as some handlers act only on the
     * release.
     */
    private void key(int code) {
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    /**
     * Turns off the touchscreen and sets the clearLenses preference before any activity is built,
     * so the first open reads both.
     */
    private PlayerActivity playClearLenses(String json) throws Exception {
        shadowOf(TestDevice.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN, false);
        TestDevice.app().getSharedPreferences("arengine_glasses", 0).edit().putBoolean("clearLenses", true).commit();
        // The player waits at most 400 ms for the device's plan and keeps it for the next open: a
        // first open that lets the plan come in makes the test independent of the machine's speed.
        create(json);
        TestDevice.idleUntil(() -> ProbePlan.INSTANCE.clearLenses && ProbePlan.INSTANCE.plan != null);
        // The first activity only loads the plan and is thrown away; play then opens the one the
        // test uses.
        controller.destroy();
        return play(json);
    }

    @Test
    public void clearLensesGazeTapsTheHudAndItsMenuLinesUp() throws Exception {
        // The engine's gaze hits the middle of the HUD bitmap it was given: only there does it land on "go".
        playClearLenses("{\"hud\":[{\"id\":\"go\",\"type\":\"text\",\"text\":\"Go\",\"x\":0.45,\"y\":0.45,\"width\":0.1,\"height\":0.1}]}");
        // In clear-lenses mode the HUD view stays laid out but is invisible, and engine slot 20
        // reads 1.
        assertEquals(View.INVISIBLE, player.hudView.getVisibility());
        assertEquals(1.0, engine()[20], 0);
        idle(200);
        key(KeyEvent.KEYCODE_BUTTON_A);
        // The select press reaches the HUD element "go", which gives the same slot 7 result as a
        // touch click on the HUD.
        TestDevice.idleUntil(() -> engine()[7] == 1);
        key(KeyEvent.KEYCODE_MENU);
        // The first entry in the glasses menu is the line-up title.
        assertEquals(player.getString(R.string.lineup_title), ((Button) player.inputController.menuLayout.getChildAt(0)).getText().toString());
        // A touchpad tap, a down and an up 50 ms apart with no x travel, picks the line-up entry.
        // The engine shows this as slot 19 at 1.
        pad(MotionEvent.ACTION_DOWN, 0, 0);
        pad(MotionEvent.ACTION_UP, 0, 50);
        assertEquals(1.0, engine()[19], 0);
        // BACK closes the active menu, and line-up mode (slot 19) goes back to 0.
        key(KeyEvent.KEYCODE_BACK);
        assertEquals(null, player.inputController.activeMenu);
        assertEquals(0.0, engine()[19], 0);
    }

    // ---- rules the jobs rest on ----

    private void assertError(int text, String detail, int... buttons) {
        assertEquals(View.VISIBLE, player.errorBox.getVisibility());
        assertEquals(player.getString(text), player.errorText.getText().toString());
        assertEquals(detail == null ? "" : detail, player.errorDetail.getText().toString());
        String[] labels = new String[buttons.length];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = player.getString(buttons[i]);
        }
        assertArrayEqualsText(labels, errorButtons());
    }

    @Test
    public void aMissingOrInvalidProjectShowsOnlyClose() throws Exception {
        // demo-1 exists, so "../demo-1" fails because of its path and not because the project is
        // absent. The no-json directory exists but holds no project file.
        PlayerDevice.project("demo-1", "{}");
        new File(TestDevice.app().getCacheDir(), "projects/no-json").mkdirs();
        // Four ids are tried: one that climbs out of the projects folder, one whose folder has no
        // JSON, an empty one, and no extra at all. Each shows home_missing with only Close and
        // never creates an engine handle.
        for (String id : new String[] {"../demo-1", "no-json", "", null}) {
            Intent intent = new Intent(TestDevice.app(), PlayerActivity.class);
            if (id != null) {
                intent.putExtra("project", id);
            }
            // setup runs the full lifecycle at once. There is no controller here, so the player
            // field is set directly.
            player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
            assertError(R.string.home_missing, null, R.string.close);
            assertEquals(0L, player.playerHandle);
        }
        player.errorActions.getChildAt(0).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void anUnsupportedDeviceSaysWhy() throws Exception {
        // The first device profile is expected to fail with error_device. The second, "feature",
        // is expected to fail with error_no_camera, and neither creates an engine handle.
        TestDevice.device("gles");
        create("{}");
        controller.start().resume().visible();
        assertError(R.string.error_device, null, R.string.close);
        TestDevice.device("feature");
        create("{}");
        controller.start().resume().visible();
        assertError(R.string.error_no_camera, null, R.string.close);
        assertEquals(0L, player.playerHandle);
    }

    @Test
    public void engineAndSessionFailuresShowTheirErrors() throws Exception {
        create("not json");
        controller.start().resume().visible();
        TestDevice.idleUntil(() -> player.errorBox.getVisibility() == View.VISIBLE);
        // An unreadable project shows the engine's own error text as the detail line, which ends
        // with "is not a JSON object".
        assertError(R.string.error_unreadable, PlayerNative.nativeError(player.playerHandle), R.string.close);
        assertTrue(player.errorDetail.getText().toString().endsWith("is not a JSON object"));
        TestDevice.device("intrinsics");
        create("{}");
        controller.start().resume().visible();
        TestDevice.idleUntil(() -> player.errorBox.getVisibility() == View.VISIBLE);
        // A camera that gives no intrinsics fails as error_device with that reason as the detail,
        // and no session is kept.
        assertError(R.string.error_device, "camera 0 reports no intrinsics", R.string.close);
        assertEquals(null, player.session);
    }

    @Test
    public void aCameraThatNeverStreamsOffersTryAgain() throws Exception {
        play("{}");
        // This allows up to 200 rounds of 250 ms each, 50 s of looper time. The 20 ms real sleep
        // in each round gives the camera thread time to run its rung checks between idles.
        for (int i = 0; i < 200 && player.errorBox.getVisibility() != View.VISIBLE; i++) {
            idle(250);
            Thread.sleep(20);
        }
        // Only the camera failure offers Try again, and it comes before Close.
        assertError(R.string.error_camera_failed, "the camera delivered no usable stream on any rung", R.string.error_try_again, R.string.close);
        player.errorActions.getChildAt(0).performClick();
        idle(0);
        // Try again recreates the activity. The controller then hands back the new instance, which
        // starts a session without the error.
        assertTrue(player.isDestroyed());
        player = controller.get();
        TestDevice.idleUntil(() -> player.session != null);
        assertEquals(View.GONE, player.errorBox.getVisibility());
    }

    @Test
    public void theStartPictureIsShownInTheHintOrStopsPlayWhenUnreadable() throws Exception {
        // demo-1 has no start.png here, so the missing picture stops play, with the file name as
        // the detail.
        play("{\"target\":\"start.png\"}");
        TestDevice.idleUntil(() -> player.errorBox.getVisibility() == View.VISIBLE);
        assertError(R.string.error_unreadable, "start.png", R.string.close);
        picture("demo-2");
        controller = Robolectric.buildActivity(PlayerActivity.class, PlayerDevice.project("demo-2", "{\"target\":\"start.png\"}")).setup();
        player = controller.get();
        TestDevice.idleUntil(() -> player.hintPicture.getVisibility() == View.VISIBLE);
        // For demo-2 the picture exists and appears in the hint at its 64 pixel width.
        assertEquals(64, player.hintPicture.getDrawable().getIntrinsicWidth());
        assertEquals(player.getString(R.string.hint_scan), player.hintText.getText().toString());
        assertEquals(View.GONE, player.errorBox.getVisibility());
    }

    @Test
    public void trackingLostOffersReplaceAfterThreeSeconds() throws Exception {
        play("{}");
        touch(MotionEvent.ACTION_DOWN, 100, 200);
        touch(MotionEvent.ACTION_UP, 100, 200);
        // The tap is expected to start the tracking-lost hint.
        idle(100);
        assertEquals(player.getString(R.string.hint_tracking_lost_title), player.hintTitle.getText().toString());
        assertEquals(player.getString(R.string.hint_tracking_lost), player.hintText.getText().toString());
        // At 2.9 s after the tap, Replace is still hidden; at 3.2 s it is visible. The
        // three-second threshold lies between these two checks.
        idle(2800);
        assertEquals(View.GONE, player.hintReplace.getVisibility());
        idle(300);
        assertEquals(View.VISIBLE, player.hintReplace.getVisibility());
        TextView text = player.hintText;
        // The hint text must be tall enough to hold its whole laid-out text plus padding, so
        // adding the Replace button does not clip it.
        assertTrue(text.getHeight() >= text.getLayout().getHeight() + text.getTotalPaddingTop() + text.getTotalPaddingBottom());
        player.hintReplace.performClick();
        idle(100);
        // Replace sets engine slot 18 to 1, switches the hint title to hint_lost and hides the
        // button again.
        assertEquals(1.0, engine()[18], 0);
        assertEquals(player.getString(R.string.hint_lost), player.hintTitle.getText().toString());
        assertEquals(View.GONE, player.hintReplace.getVisibility());
    }

    @Test
    public void theMenuOffersReplaceOnlyWhenAllowedAndRecordOnlyWhenIdle() throws Exception {
        play("{}");
        // Before any tap, item 2 (Replace) is absent from the menu.
        assertEquals(null, menu().getMenu().findItem(2));
        touch(MotionEvent.ACTION_DOWN, 100, 200);
        touch(MotionEvent.ACTION_UP, 100, 200);
        // The 200 ms idle lets the tap reach the engine before the menu is built again.
        idle(200);
        menu().getMenu().performIdentifierAction(2, 0);
        assertEquals(1.0, engine()[18], 0);
        menu().getMenu().performIdentifierAction(3, 0);
        // While a clip is recording, item 3 is left out of the menu.
        assertEquals(null, menu().getMenu().findItem(3));
        assertEquals(player.getString(R.string.menu_diagnostics_on), menu().getMenu().findItem(4).getTitle().toString());
    }

    @Test
    public void theScaleIsReadAtOpenResetAndSavedOnPause() throws Exception {
        File dir = new File(TestDevice.app().getCacheDir(), "projects/demo-1");
        dir.mkdirs();
        // A saved value of "25" with a trailing newline is still read as progress 25, which sets
        // the engine scale to 0.5.
        Files.write(new File(dir, "viewer-scale.txt").toPath(), "25\n".getBytes());
        play("{}");
        assertEquals(0.5, engine()[24], 1e-9);
        assertEquals(String.format("%.2f", 0.25), player.scaleValue.getText().toString());
        menu().getMenu().performIdentifierAction(6, 0);
        // Reset brings the scale back to 1.0 and deletes the saved file instead of writing a new
        // value.
        clickText(player.scaleBox, R.string.scale_reset);
        assertEquals(1.0, engine()[24], 1e-9);
        assertFalse(new File(dir, "viewer-scale.txt").exists());
        player.scaleBar.setProgress(100);
        assertEquals(4.0, engine()[24], 1e-9);
        // Pausing writes the current progress, so a change is kept even without pressing Done.
        controller.pause();
        assertEquals("100", new String(Files.readAllBytes(new File(dir, "viewer-scale.txt").toPath())));
    }

    /**
     * Rewrites project.json with one HUD element and restarts through item 1. After 200 ms it
     * returns the gravity the menu button was given.
     */
    private int menuGravityAfterRestartWith(String hudElement) throws Exception {
        Files.write(new File(player.projectDir, "project.json").toPath(), ("{\"hud\":[" + hudElement + "]}").getBytes());
        menu().getMenu().performIdentifierAction(1, 0);
        idle(200);
        return ((android.widget.FrameLayout.LayoutParams) player.menuButton.getLayoutParams()).gravity;
    }

    @Test
    public void theMenuButtonMovesToTheFirstCornerTheHudLeavesFree() throws Exception {
        play("{}");
        // An element covering the bottom-right quarter moves the button to bottom-start.
        assertEquals(android.view.Gravity.BOTTOM | android.view.Gravity.START,
                menuGravityAfterRestartWith("{\"id\":\"a\",\"x\":0.5,\"y\":0.5,\"width\":0.5,\"height\":0.5}"));
        // A full-width element on the bottom half, with no x given, moves it to top-end.
        assertEquals(android.view.Gravity.TOP | android.view.Gravity.END,
                menuGravityAfterRestartWith("{\"id\":\"a\",\"y\":0.5,\"width\":1,\"height\":0.5}"));
        // An element covering the whole screen leaves no corner free, and the button is placed at
        // bottom-end.
        assertEquals(android.view.Gravity.BOTTOM | android.view.Gravity.END,
                menuGravityAfterRestartWith("{\"id\":\"a\",\"width\":1,\"height\":1}"));
    }

    @Test
    public void aPressMovedEarlyIsNoHoldAndAHoldCutByPauseIsCancelled() throws Exception {
        play("{}");
        touch(MotionEvent.ACTION_DOWN, 100, 200);
        // The move comes before the long-press timeout, and the test expects neither a tap nor a
        // hold to be counted.
        touch(MotionEvent.ACTION_MOVE, 300, 400);
        idle(ViewConfiguration.getLongPressTimeout() + 50);
        touch(MotionEvent.ACTION_UP, 300, 400);
        double[] s = engine();
        assertEquals(0.0, s[5] + s[6], 0);
        touch(MotionEvent.ACTION_DOWN, 100, 200);
        touch(MotionEvent.ACTION_UP, 100, 200);
        touch(MotionEvent.ACTION_DOWN, 100, 200);
        idle(ViewConfiguration.getLongPressTimeout() + 50);
        touch(MotionEvent.ACTION_MOVE, 300, 400);
        // During a hold, slot 26 follows the finger to 300.
        assertEquals(300.0, engine()[26], 0);
        // A pause during the hold cancels it. Slots 26 and 27 go back to the press point (100,
        // 200) and slot 6 stays 0.
        controller.pause();
        s = engine();
        assertEquals(100.0, s[26], 0);
        assertEquals(200.0, s[27], 0);
        assertEquals(0.0, s[6], 0);
    }

    @Test
    public void clearLensesLineUpSavesPerModelAndTheMenuRestartsAndCloses() throws Exception {
        playClearLenses("{}");
        // One select press is one hit: with no HUD at the cursor, one scene selection, and none more without input.
        key(KeyEvent.KEYCODE_BUTTON_A);
        // After a whole second with no more input, slot 8 has counted just the one selection.
        idle(1000);
        assertEquals(1.0, engine()[8], 0);
        key(KeyEvent.KEYCODE_MENU);
        // In the line-up menu, these four pad gestures are a tap, a +100 swipe, a tap and a -100
        // swipe, each a down and an up 50 ms apart.
        pad(MotionEvent.ACTION_DOWN, 0, 0);
        pad(MotionEvent.ACTION_UP, 0, 50);
        pad(MotionEvent.ACTION_DOWN, 0, 100);
        pad(MotionEvent.ACTION_UP, 100, 150);
        pad(MotionEvent.ACTION_DOWN, 0, 200);
        pad(MotionEvent.ACTION_UP, 0, 250);
        pad(MotionEvent.ACTION_DOWN, 0, 300);
        pad(MotionEvent.ACTION_UP, -100, 350);
        clickText(player.inputController.activeMenu, R.string.lineup_save);
        assertEquals(null, player.inputController.activeMenu);
        // The saved line-up is stored under a key that ends with the device model and is compared
        // as an exact string.
        assertEquals("0.005,0.0,0.0,0.5,0.0,0.0,0.0", TestDevice.app().getSharedPreferences("arengine_glasses", 0)
                .getString("lineup:" + android.os.Build.MODEL, null));
        key(KeyEvent.KEYCODE_MENU);
        // A +100 swipe then a tap chooses restart in the glasses menu, which shows as slot 17 at
        // 1.
        pad(MotionEvent.ACTION_DOWN, 0, 400);
        pad(MotionEvent.ACTION_UP, 100, 450);
        pad(MotionEvent.ACTION_DOWN, 0, 500);
        pad(MotionEvent.ACTION_UP, 0, 550);
        assertEquals(1.0, engine()[17], 0);
        key(KeyEvent.KEYCODE_MENU);
        // BACK closes the menu, and BUTTON_B then closes the player.
        key(KeyEvent.KEYCODE_BACK);
        assertEquals(null, player.inputController.menuLayout);
        key(KeyEvent.KEYCODE_BUTTON_B);
        assertTrue(player.isFinishing());
    }

    private void clickText(View root, int label) {
        String want = player.getString(label);
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // Searches the view tree for views whose text matches the label and clicks the first
        // match. The assert fails if there is none, with the label as its message.
        root.findViewsWithText(found, want, View.FIND_VIEWS_WITH_TEXT);
        assertFalse(want, found.isEmpty());
        found.get(0).performClick();
    }

    private static void assertArrayEqualsText(String[] want, String[] got) {
        // Joining both arrays with "|" compares length, order and text at once, and a failure
        // prints both lists.
        assertEquals(String.join("|", want), String.join("|", got));
    }
}
