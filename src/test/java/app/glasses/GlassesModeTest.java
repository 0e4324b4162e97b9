/*
 * Runs the phone player under Robolectric with shadowed session support and fake USB glasses, adds
 * an external display through the display manager shadow, and checks the offer dialog, entry into
 * glasses mode, touchpad gestures, both menus and the way back to the camera. Helpers build the
 * activity, poll the main looper through PlayerDevice.until, hand the glasses window a surface and
 * copy the native loop's counters into an int array, so most asserts compare counters before and
 * after an action. FakeGlasses is reset before and after each test.
 */
package app.glasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.SurfaceTexture;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.PopupMenu;
import com.qode.arengine.xr.R;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSurfaceView;
import glasses.usb.FakeGlasses;
import testing.PlayerDevice;
import works.ar.arengine.TestDevice;
import works.ar.arengine.app.player.PlayerActivity;
import works.ar.arengine.internal.GlassesNative;

/** Glasses mode from the phone player: the offer, the mode itself and the way back. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TestDevice.SessionSupport.class, FakeGlasses.Connection.class, FakeGlasses.Request.class})
public class GlassesModeTest {
    private ActivityController<PlayerActivity> activity;
    private PlayerActivity player;
    private PlayerGlasses glasses;
    // Kept so that teardown can release it; null in tests that never call surface().
    private Surface surface;

    @Before
    public void device() {
        FakeGlasses.reset();
        // An activity context, so that Activity.getDisplay answers as on a phone.
        System.setProperty("robolectric.createActivityContexts", "true");
        PlayerDevice.give();
    }

    @After
    public void reset() {
        // System properties are JVM-wide, so this one is cleared before later tests run in the
        // same process.
        System.clearProperty("robolectric.createActivityContexts");
        // Teardown skips destroy when open() never ran or the activity is already destroyed.
        if (player != null && !player.isDestroyed()) {
            activity.destroy();
        }
        FakeGlasses.reset();
        if (surface != null) {
            surface.release();
        }
    }

    private void open() throws Exception {
        // A project named demo with an empty HUD list.
        activity = Robolectric.buildActivity(PlayerActivity.class, PlayerDevice.project("demo", "{\"hud\":[]}"));
        player = activity.get();
        // The activity context has its own ActivityManager, which gets the same GL ES version.
        shadowOf(player.getSystemService(ActivityManager.class)).setDeviceConfigurationInfo(
                RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class).getDeviceConfigurationInfo());
        // setup takes the activity through create, start and resume, so the player starts its
        // camera session from here.
        activity.setup();
        glasses = player.displayController;
        // Several tests rely on this session existing, because they later assert it becomes null
        // on entering glasses mode and returns on leaving.
        PlayerDevice.until(() -> player.session != null);
    }

    private static int addDisplay() {
        // The qualifiers give a 960 by 540 dp external display; the returned id is what the
        // controller later holds as its session id.
        return ShadowDisplayManager.addDisplay("w960dp-h540dp", Display.TYPE_EXTERNAL);
    }

    private static AlertDialog offer() throws Exception {
        // Only a showing dialog counts, so after a dismissed offer is offered again this returns
        // the new dialog, not the old one.
        PlayerDevice.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** What the native glasses loop reports (GlassesNative.h, with the test library's counts past the app's 19). */
    private int[] loop() {
        int[] m = new int[25];
        // h fills the array in place and returns false when it cannot, which fails the test here.
        assertTrue(GlassesNative.h(glasses.loop.handle, m));
        return m;
    }

    private static void idle(long ms) {
        // Advances the paused main looper's clock by ms and runs every task that falls due, so
        // timed retries and timeouts can be stepped through exactly.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Adds a presentation display, taps Show in the offer and waits for the loop; returns the display id. */
    private int enter() throws Exception {
        int id = addDisplay();
        // Waits for the offer that the new display brings up before accepting it.
        offer().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The loop is created asynchronously after the tap, so the helper waits for it rather than
        // asserting at once.
        PlayerDevice.until(() -> glasses.loop != null);
        return id;
    }

    /** Opens the touchpad's menu button and picks the item. */
    private static void glassesMenu(GlassesTouchpadView touchpad, int item) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // The last view with the menu button's content description is clicked when several match.
        touchpad.findViewsWithText(found, touchpad.getContext().getString(R.string.menu_open), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(found.size() - 1).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        android.view.MenuItem chosen = menu.getMenu().findItem(item);
        // The listener is called directly with the chosen item, and the idle then runs whatever
        // the choice posted before the caller asserts.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(chosen);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aDisplayPresentAtOpenBringsTheOfferAndThePlayerMenuOffersItAgain() throws Exception {
        // The display exists before the activity opens, so the offer must come from the startup
        // check rather than from a display-added event.
        int first = addDisplay();
        open();
        AlertDialog offer = offer();
        assertEquals(player.getString(R.string.glasses_show_screen), offer.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The controller's session id is the id of the offered display.
        assertEquals(first, glasses.controller.sessionId);
        // Declining the offer leaves the controller idle with no glasses mode entered.
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(offer.isShowing());
        assertEquals(PlaybackStatus.IDLE, glasses.controller.state);

        player.menuButton.performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Item 7 of the phone player's menu brings the offer up again.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(7));
        assertTrue(offer().isShowing());
        // A fresh dialog instance, not the dismissed one shown again.
        assertTrue(offer() != offer);
    }

    @Test
    public void showingOnTheDisplayEntersGlassesModeAndBackReturnsToTheCamera() throws Exception {
        open();
        int id = enter();
        // Entering glasses mode releases the phone's camera session.
        assertNull(player.session);
        assertSame(player.root, glasses.glassesView.getParent());
        // The touchpad replaces the camera view under the player's root, and the loop's slot 0
        // reads 1 once it has started.
        assertEquals(1, loop()[0]);
        GlassesDialog window = glasses.displayWindow;
        assertTrue(window.isShowing());
        assertEquals(id, window.getDisplay().getDisplayId());
        // The controller moves to WINDOW only once the glasses window has a surface.
        surface();
        assertEquals(PlaybackStatus.WINDOW, glasses.controller.state);
        // 200 ms of looper time lets the loop draw frames, so the HUD counters in slots 17 and 18
        // rise above zero.
        idle(200);
        assertTrue("the HUD is mirrored", loop()[17] > 0 && loop()[18] > 0);

        GlassesTouchpadView touchpad = glasses.glassesView;
        // No USB glasses are plugged in this test, so the side-by-side row stays hidden; the
        // controls test plugs glasses and sees it visible.
        assertEquals("no side-by-side switch on a plain screen", View.GONE, touchpad.sideBySideRow.getVisibility());
        // Item 1 of the glasses menu leaves the mode: the camera session returns, the touchpad is
        // detached, the window closes and the loop is dropped.
        glassesMenu(touchpad, 1);
        PlayerDevice.until(() -> player.session != null);
        assertNull(touchpad.getParent());
        assertFalse(window.isShowing());
        assertNull(glasses.loop);
        assertEquals(PlaybackStatus.IDLE, glasses.controller.state);
    }

    /** Shows the surface of the glasses window, as the display's SurfaceView does once it is laid out. */
    private void surface() {
        surface = new Surface(new SurfaceTexture(1));
        // surfaceCreated is called directly with a holder that hands out the test's surface,
        // standing in for a laid-out SurfaceView.
        glasses.displayWindow.surfaceCreated(new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Surface getSurface() {
                return surface;
            }
        });
    }

    @Test
    public void airGlassesOnUsbFeedTheLoopTheTickerFollowsTheHeadAndALostLinkIsTriedAgain() throws Exception {
        FakeGlasses.answers.put(0x2109, new byte[0]);
        UsbDevice air = FakeGlasses.plug(FakeGlasses.air(false), true);
        open();
        addDisplay();
        AlertDialog offer = offer();
        // With USB glasses plugged, the offer button reads glasses_show, where a plain display in
        // the first test gets glasses_show_screen.
        assertEquals(player.getString(R.string.glasses_show), offer.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PlayerDevice.until(() -> glasses.loop != null);
        surface();
        // Five queued reports; the wait below ends once slot 3 has counted all five.
        for (int i = 0; i < 5; i++) {
            FakeGlasses.in.add(FakeGlasses.report());
        }
        PlayerDevice.until(() -> loop()[3] == 5);
        // HID interface 3 claimed, the start command sent as SET_REPORT (output report 0) to it.
        assertEquals("claim 3/0", FakeGlasses.requests.get(0));
        assertTrue(FakeGlasses.requests.get(1).startsWith("control 21 09 0200 3 23 aa"));
        // 100 ms on the looper lets the controller see the head data and move to HEAD.
        idle(100);
        assertEquals(PlaybackStatus.HEAD, glasses.controller.state);
        assertEquals(1, loop()[4]);
        assertEquals(View.VISIBLE, glasses.glassesView.recentreButton.getVisibility());
        glasses.glassesView.recentreButton.performClick();
        // The recentre button bumps slot 23 from 0 to 1.
        assertEquals(1, loop()[23]);

        // The glasses go: three failed reads end the link; the ticker goes back to the window and
        // the link is looked for again after 2, 5 and 10 s.
        shadowOf(player.getSystemService(UsbManager.class)).removeUsbDevice(air);
        FakeGlasses.fail();
        FakeGlasses.fail();
        FakeGlasses.fail();
        // The link's state turns OFF on its thread before its report reaches the main looper,
        // where the first retry is timed: wait for the report itself, so the clock is not idled past it.
        PlayerDevice.until(() -> ((UsbGlassesSession) glasses.link).link == null);
        assertEquals(LinkState.OFF, glasses.link.getState());
        // After the link report reaches the main looper, the controller drops back to WINDOW and
        // slot 4 returns to 0.
        idle(100);
        assertEquals(PlaybackStatus.WINDOW, glasses.controller.state);
        assertEquals(0, loop()[4]);
        // Number of requests so far, so any new claim by a retry can be detected.
        int claims = FakeGlasses.requests.size();
        // The link ended within the last 100 ms; the retries are at 2, 2 + 5 and 2 + 5 + 10 s.
        idle(2000 + 5000 + 10_000 - 300);
        FakeGlasses.plug(air, true);
        shadowOf(Looper.getMainLooper()).idle();
        // No new request since the glasses came back, because no retry has fallen due.
        assertEquals(claims, FakeGlasses.requests.size());
        // Another 300 ms passes the 17000 ms mark, and the third retry claims interface 3 again.
        idle(300);
        PlayerDevice.until(() -> FakeGlasses.requests.size() > claims);
        assertEquals("claim 3/0", FakeGlasses.requests.get(claims));
    }

    private static long now() {
        return android.os.SystemClock.uptimeMillis();
    }

    /** Sends a touch with one finger, or two when x2 is given. */
    private static void touch(View view, int action, float x, float y, float... x2) {
        int n = x2.length == 0 ? 1 : 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? x : x2[0];
            coords[i].y = y;
        }
        // Action codes 5 and 6 (pointer down and pointer up) with two fingers get pointer index 1
        // shifted into the index bits, so the second finger is the one going down or up; moves,
        // code 2, are never shifted. For example, pointer down becomes 5 | 1 << 8 = 261.
        MotionEvent e = MotionEvent.obtain(now(), now(), action | (n == 2 && action >= 5 ? 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT : 0), n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void touchpadGesturesReachTheLoopAndTheInGlassesMenu() throws Exception {
        open();
        enter();
        surface();
        GlassesTouchpadView pad = glasses.glassesView;
        // A tap places the scene, so a long press may place it again.
        touch(pad, MotionEvent.ACTION_DOWN, 100, 200);
        touch(pad, MotionEvent.ACTION_UP, 100, 200);
        // One tap sets slot 12 to 1.
        assertEquals(1, loop()[12]);
        idle(100);
        // Counters are snapshotted here, so each gesture below is checked as a change from them.
        int[] before = loop();

        // Drag: a quarter of the width to the right turns the view by -pi/4.
        float quarter = pad.getWidth() / 4f;
        touch(pad, MotionEvent.ACTION_DOWN, 10, 200);
        touch(pad, MotionEvent.ACTION_MOVE, 10 + quarter, 200);
        touch(pad, MotionEvent.ACTION_UP, 10 + quarter, 200);
        assertEquals(before[19] + 1, loop()[19]);
        // -pi/4 scaled by 1000 rounds to -785, and the loop's value may be off by one from that.
        assertEquals(Math.round(-Math.PI / 4 * 1000), loop()[20], 1);

        // Pinch: two fingers 100 px apart spread to 150 px.
        touch(pad, MotionEvent.ACTION_DOWN, 100, 200);
        touch(pad, MotionEvent.ACTION_POINTER_DOWN, 100, 200, 200);
        touch(pad, MotionEvent.ACTION_MOVE, 100, 200, 250);
        touch(pad, MotionEvent.ACTION_POINTER_UP, 100, 200, 250);
        touch(pad, MotionEvent.ACTION_UP, 100, 200);
        // Spreading from 100 px to 150 px scales slot 15 by 1.5, using integer division as the
        // loop's counter does.
        assertEquals(before[15] * 3 / 2, loop()[15]);

        // Long press and hold: the press held 250 ms taps the loop at the pointer, a move pans, the lift ends the hold.
        touch(pad, MotionEvent.ACTION_DOWN, 100, 200);
        // Holding the press for 250 ms on the looper clock turns it into a long press before the
        // finger moves.
        idle(250);
        touch(pad, MotionEvent.ACTION_MOVE, 110, 200);
        touch(pad, MotionEvent.ACTION_UP, 110, 200);
        assertEquals(before[9] + 1, loop()[9]);
        assertEquals("the held finger pans", before[21] + 1, loop()[21]);
        assertEquals(before[14] + 1, loop()[14]);

        // A quick two-finger tap opens the menu; a downward drag of 0.08 of the width moves the
        // selection one entry; a tap chooses it (RESTART, which reloads the project).
        touch(pad, MotionEvent.ACTION_DOWN, 100, 200);
        touch(pad, MotionEvent.ACTION_POINTER_DOWN, 100, 200, 200);
        touch(pad, MotionEvent.ACTION_POINTER_UP, 100, 200, 200);
        touch(pad, MotionEvent.ACTION_UP, 100, 200);
        assertTrue(glasses.menu.open);
        assertEquals(java.util.Arrays.asList(MenuOption.PLACE_AGAIN, MenuOption.RESTART, MenuOption.BACK, MenuOption.CLOSE_PROJECT, MenuOption.CLOSE_MENU), glasses.menu.items);
        // One pixel past 0.08 of the width, so the drag clears the step threshold by a margin.
        float step = pad.getWidth() * 0.08f + 1;
        touch(pad, MotionEvent.ACTION_DOWN, 100, 100);
        touch(pad, MotionEvent.ACTION_MOVE, 100, 100 + step);
        touch(pad, MotionEvent.ACTION_UP, 100, 100 + step);
        // Index 1 in the listed items is RESTART.
        assertEquals(1, glasses.menu.index);
        int hud = loop()[6];
        touch(pad, MotionEvent.ACTION_DOWN, 100, 100);
        touch(pad, MotionEvent.ACTION_UP, 100, 100);
        assertFalse(glasses.menu.open);
        // Choosing restart closes the menu and bumps slot 6, the same counter the controls test
        // reads after its restart item.
        assertEquals(hud + 1, loop()[6]);
    }

    @Test
    public void theGlassesControlsSwitchSideBySideRestartReplaceAndClose() throws Exception {
        FakeGlasses.answers.put(0x2109, new byte[0]);
        FakeGlasses.plug(FakeGlasses.air(false), true);
        open();
        enter();
        surface();
        idle(100);
        GlassesTouchpadView pad = glasses.glassesView;
        // Plugged glasses make the side-by-side row visible, where a plain screen hides it.
        assertEquals(View.VISIBLE, pad.sideBySideRow.getVisibility());
        assertEquals(0, loop()[1]);
        // The switch flips slot 1 from 0 to 1, and after the looper runs the switch shows checked.
        pad.sideBySideSwitch.performClick();
        assertEquals(1, loop()[1]);
        idle(100);
        assertTrue(pad.sideBySideSwitch.isChecked());

        int hud = loop()[6];
        glassesMenu(pad, 2);
        assertEquals("restart reloads the project", hud + 1, loop()[6]);
        // The loop is enabled directly so that slot 12 reads 1 before the replace item is tried.
        glasses.loop.setEnabled(true);
        idle(100);
        assertEquals(1, loop()[12]);
        // Item 3 resets slot 12 to 0.
        glassesMenu(pad, 3);
        assertEquals("replace lets the scene be placed again", 0, loop()[12]);
        // Item 4 closes the project and finishes the player activity.
        glassesMenu(pad, 4);
        assertTrue(player.isFinishing());
    }

    @Test
    public void thePhonesSensorsFollowTheHeadAndGoSilentAfterTwoSeconds() throws Exception {
        open();
        enter();
        surface();
        // The glasses menu's item 5 turns on the phone's sensors.
        glassesMenu(glasses.glassesView, 5);
        SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        Sensor gyro = sensors.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        // Turning on the phone's sensors replaces the link with a PhoneImuSource.
        assertTrue(glasses.link instanceof PhoneImuSource);
        for (int i = 0; i < 3; i++) {
            // Three gyroscope samples with timestamps 0 to 2, then one accelerometer sample at 3;
            // slot 3 reads 3 and slot 24 reads 1 afterwards.
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(gyro, new float[] {0.1f, 0, 0}).setTimestamp(i).build());
        }
        Sensor accel = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accel, new float[] {0, 9.8f, 0}).setTimestamp(3).build());
        assertEquals(3, loop()[3]);
        assertEquals(1, loop()[24]);
        idle(100);
        assertEquals(PlaybackStatus.HEAD, glasses.controller.state);
        assertEquals(1, loop()[4]);
        assertEquals(View.VISIBLE, glasses.glassesView.recentreButton.getVisibility());
        glasses.glassesView.recentreButton.performClick();
        assertEquals(1, loop()[23]);
        // 100 ms plus 1900 ms makes two seconds of looper time with no sensor event, after which
        // the link reports SILENT.
        idle(1900);
        assertEquals(LinkState.SILENT, glasses.link.getState());
        idle(100);
        // A further 100 ms lets the controller see the silent link and fall back from HEAD to
        // WINDOW.
        assertEquals(PlaybackStatus.WINDOW, glasses.controller.state);
    }
}
