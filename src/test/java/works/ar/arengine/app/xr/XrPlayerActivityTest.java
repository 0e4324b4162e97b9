/*
 * Tests the XR player against the native library: project() writes a project, and open() starts
 * the player on it and polls until a session exists or the activity is finishing. engine() reads
 * 14 ints that the library recorded about what the engine received, through the session handle.
 * XrHeadsetInput injects taps, failures and refusals through that same handle, or globally. tick()
 * advances the main looper's clock so timed UI steps run. The tests cover HUD display and tap
 * routing, closing to Home, release on destroy, and the ways opening or running can fail.
 */
package works.ar.arengine.app.xr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.qode.arengine.xr.R;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import works.ar.arengine.app.HomeActivity;

@RunWith(RobolectricTestRunner.class)
public class XrPlayerActivityTest {
    /**
     * Positions and sizes are fractions of the panel; on 1280x720, Go spans x 512 to 768 and y 360
     * to 504.
     */
    private static final String HUD = "{\"hud\": [{\"id\": \"score\", \"text\": \"Score 7\", \"x\": 0.1, \"y\": 0.1, \"width\": 0.3, \"height\": 0.1},"
        + " {\"id\": \"go\", \"text\": \"Go\", \"x\": 0.4, \"y\": 0.5, \"width\": 0.2, \"height\": 0.2}]}";

    /**
     * The project goes in cache/projects/<id>/project.json; a null scale writes no
     * viewer-scale.txt, which the tests read as 100 in slot 12.
     */
    private static void project(String id, String json, String scale) throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "projects/" + id);
        dir.mkdirs();
        Files.write(new File(dir, "project.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
        if (scale != null) {
            Files.write(new File(dir, "viewer-scale.txt").toPath(), scale.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Opens the player as XrStartActivity does and waits for its open thread to answer. */
    private static ActivityController<XrPlayerActivity> open(String id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XrPlayerActivity.class)
            .putExtra("works.ar.arengine.app.xr.PROJECT", id);
        ActivityController<XrPlayerActivity> controller = Robolectric.buildActivity(XrPlayerActivity.class, intent).setup();
        XrPlayerActivity activity = controller.get();
        await(() -> activity.session != null || activity.isFinishing());
        return controller;
    }

    private static void await(BooleanSupplier done) throws Exception {
        // Uses wall-clock time with a 20 s cap, since the open runs on its own thread.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling lets results posted from the open thread run; the 5 ms sleep gives that
            // thread time.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    private static void tick(int ms) {
        // Advances the paused main looper by ms and runs every message that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The stand-in's report: what the engine was given. */
    private static int[] engine(XrPlayerActivity activity) {
        int[] state = new int[14];
        // readResult returns false once the handle is released, so a live session is required
        // here.
        assertTrue(XrNative.readResult(activity.session.handle, state));
        return state;
    }

    /**
     * Returns the first visible TextView in the HUD whose text matches exactly, or null.
     */
    private static View shown(XrPlayerActivity activity, String text) {
        for (int i = 0; i < activity.hud.getChildCount(); i++) {
            View view = activity.hud.getChildAt(i);
            if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    private static void assertHome(XrPlayerActivity activity) {
        Intent home = shadowOf(activity).getNextStartedActivity();
        // Home is the next started activity, and the player must finish as it goes.
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showsTheHudPassesTapsToTheEngineAndClosesToHome() throws Exception {
        project("hud1", HUD, "75");
        XrPlayerActivity activity = open("hud1").get();
        // The HUD has 200 ms to lay out before the views are looked up.
        tick(200);
        assertNotNull(shown(activity, "Score 7"));
        View go = shown(activity, "Go");
        assertNotNull(go);
        assertEquals(activity.getString(R.string.xr_hint_finding_place), activity.hudMessage.getText().toString());
        assertEquals(View.VISIBLE, activity.hudMessage.getVisibility());
        // None of the AREngine log messages may mention "environment".
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AREngine")) {
            assertFalse(item.msg, item.msg.contains("environment"));
        }
        int[] state = engine(activity);
        assertEquals(200, state[12]); // viewer scale 75 -> 4^0.5
        // The HUD is handed to the engine as a 1280x720 bitmap, equal to the panel size.
        assertTrue(state[9] > 0); // a HUD bitmap was handed over, at the panel's size
        assertEquals(1280, state[10]);
        assertEquals(720, state[11]);

        long handle = activity.session.handle;
        // Taps use HUD pixel coordinates; Go's centre counts in slot 8 and leaves slot 3 at 0.
        XrHeadsetInput.tap(handle, go.getX() + go.getWidth() / 2f, go.getY() + go.getHeight() / 2f);
        tick(100);
        assertEquals(1, engine(activity)[8]);
        assertEquals(0, engine(activity)[3]);

        // (20, 700) lies outside both elements (Score spans x 128 to 512, y 72 to 144), so it
        // lands in slot 3 and hides the finding-place hint.
        XrHeadsetInput.tap(handle, 20, 700);
        tick(200);
        assertEquals(1, engine(activity)[3]);
        assertEquals(1, engine(activity)[8]);
        assertEquals(View.GONE, activity.hudMessage.getVisibility());

        View close = activity.closeButton;
        // A tap at the close button's centre suspends the engine; Home follows within 3000 ms.
        XrHeadsetInput.tap(handle, close.getLeft() + close.getWidth() / 2f, close.getTop() + close.getHeight() / 2f);
        tick(100);
        assertEquals(3, engine(activity)[0]); // suspended
        tick(3000);
        assertHome(activity);
    }

    @Test
    public void theCloseLabelOrBackSuspendsAndReturnsHomeAndDestroyReleasesTheEngine() throws Exception {
        // Without a scale file the engine gets 100 in slot 12; both passes, close label then back,
        // share this project.
        project("hud2", HUD, null);
        for (boolean back : new boolean[] {false, true}) {
            ActivityController<XrPlayerActivity> controller = open("hud2");
            XrPlayerActivity activity = controller.get();
            tick(100);
            assertEquals(100, engine(activity)[12]);
            if (back) {
                activity.onBackPressed();
            } else {
                activity.closeButton.performClick();
            }
            assertEquals(3, engine(activity)[0]);
            tick(3000);
            assertHome(activity);
            long handle = activity.session.handle;
            // Destroy clears the session and releases the handle, so reading its old value then
            // fails.
            controller.pause().stop().destroy();
            assertNull(activity.session);
            assertFalse(XrNative.readResult(handle, new int[14]));
        }
    }

    @Test
    public void aMissingProjectOrAnEngineThatCantOpenLeaves() throws Exception {
        // An unknown project finishes with the home_missing toast before any renderer is created.
        XrPlayerActivity missing = open("nope").get();
        assertTrue(missing.isFinishing());
        assertEquals(missing.getString(R.string.home_missing), ShadowToast.getTextOfLatestToast());
        assertNull(missing.renderer);

        project("hud3", HUD, null);
        // Refusal is global native state, so the finally switches it off for later tests.
        XrHeadsetInput.refuse(true);
        try {
            XrPlayerActivity refused = open("hud3").get();
            assertTrue(refused.isFinishing());
            assertNull(refused.session);
            assertEquals(refused.getString(R.string.error_device), ShadowToast.getTextOfLatestToast());
            // A refused open leaves with error_device and starts nothing.
            assertNull(shadowOf(refused).getNextStartedActivity());
        } finally {
            XrHeadsetInput.refuse(false);
        }
    }

    @Test
    public void anEngineFailureLeavesForTheNoticeOrWithTheError() throws Exception {
        project("hud4", HUD, null);
        XrPlayerActivity headset = open("hud4").get();
        // Failure code 3 sends the user to XrStartActivity with NOT_A_HEADSET set.
        XrHeadsetInput.fail(headset.session.handle, 3);
        tick(100);
        Intent notice = shadowOf(headset).getNextStartedActivity();
        assertEquals(XrStartActivity.class.getName(), notice.getComponent().getClassName());
        assertTrue(notice.getBooleanExtra("works.ar.arengine.app.xr.NOT_A_HEADSET", false));
        assertTrue(headset.isFinishing());

        // Unparseable project JSON finishes with error_unreadable and starts nothing.
        project("broken", "[not json", null);
        XrPlayerActivity broken = open("broken").get();
        tick(100);
        assertTrue(broken.isFinishing());
        assertEquals(broken.getString(R.string.error_unreadable), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(broken).getNextStartedActivity());
    }
}
