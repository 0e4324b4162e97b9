/*
 * Tests GlassesLink and NcmTransport against the FakeGlasses shadows of UsbDeviceConnection and
 * UsbRequest. Each case fills FakeGlasses' static state (control answers, raw descriptors, queued
 * or streamed IN blocks), plugs a fake device, runs the link, and checks its LinkReport together
 * with the recorded USB requests and OUT transfers. That state is shared by every connection, so
 * it is reset before each test and between the cases inside a test. The link runs on background
 * threads, so the tests wait through PlayerDevice.until, which idles the main looper.
 */
package glasses.usb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import java.time.Duration;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import testing.PlayerDevice;
import works.ar.arengine.internal.glasses.NcmTransport;

/** The USB links to the glasses: permission, interface and endpoint choice, NCM set-up and reads. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {FakeGlasses.Connection.class, FakeGlasses.Request.class})
public class GlassesLinkTest {
    private final Context app = RuntimeEnvironment.getApplication();
    // Set only by the link's callback; the tests poll it to see when the link has finished.
    private LinkReport report;

    // FakeGlasses.reset also bumps the generation, so IN transfers on connections left from an
    // earlier test fail rather than take this test's blocks.
    @Before
    public void reset() {
        FakeGlasses.reset();
    }

    /** Runs the link as the device report's check does (2 s), and returns its report. */
    private LinkReport check(UsbDevice device) throws Exception {
        FakeGlasses.plug(device, true);
        GlassesLink link = DeviceFinder.createDevice(app, DeviceFinder.findDevice(app, null));
        // Cleared before start so the waits below cannot end on the previous case's report.
        report = null;
        link.start(null, 2000, r -> report = (LinkReport) r);
        // Returns early when the link fails during set-up, otherwise once it streams.
        PlayerDevice.until(() -> report != null || link.state == LinkState.STREAMING);
        // until does not move the clock, so the link's 2000 ms check timer only fires when this
        // advances the main looper by that much.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        PlayerDevice.until(() -> report != null);
        // Unplugged so the next case in the same test starts with only its own device.
        shadowOf(app.getSystemService(UsbManager.class)).removeUsbDevice(device);
        return report;
    }

    // Raw descriptors: an interface descriptor for interface 2, then the NCM functional descriptor
    // whose last byte is caps; with 0x20 the link sends the 8-byte SET_NTB_INPUT_SIZE seen in the
    // first test.
    private static byte[] ncmDescriptors(int caps) {
        return new byte[] {9, 4, 2, 0, 1, 2, 0x0D, 0, 0, 6, 0x24, 0x1A, 0, 1, (byte) caps};
    }

    @Test
    public void theNcmLinkSettlesTheNtbSizesOnTheCommunicationsInterfaceThenStreams() throws Exception {
        // Key 0xA180 is type 0xA1 << 8 | request 0x80, GET_NTB_PARAMETERS: the glasses offer
        // 131072-byte IN blocks and 16384-byte OUT blocks.
        FakeGlasses.answers.put(0xA180, FakeGlasses.ntbParameters(131072, 16384));
        // Key 0x2186 (SET_NTB_INPUT_SIZE) needs an answer; without one the fake returns -1 for the
        // request.
        FakeGlasses.answers.put(0x2186, new byte[0]);
        FakeGlasses.descriptors = ncmDescriptors(0x20);
        FakeGlasses.stream = FakeGlasses.ntb();
        LinkReport r = check(FakeGlasses.one());
        assertEquals("", r.failure);
        assertTrue(r.ok);
        assertEquals("xreal-one-net", r.kind);
        assertTrue(r.records > 0);
        // The 8 data bytes, read little-endian, give an input size of 65535, below the 131072
        // offered. Both requests go to index 2, the communications interface, before the data
        // interface's setting 1 is selected.
        assertEquals(List.of("claim 2/0", "claim 3/1", "control a1 80 0000 2 28", "control 21 86 0000 2 8 ffff000000000000", "set 3/1"),
                FakeGlasses.requests.subList(0, 5));

        // Without the functional descriptor the input size goes in the 4-byte form.
        FakeGlasses.reset();
        FakeGlasses.answers.put(0xA180, FakeGlasses.ntbParameters(131072, 16384));
        FakeGlasses.answers.put(0x2186, new byte[0]);
        FakeGlasses.stream = FakeGlasses.ntb();
        check(FakeGlasses.one());
        // Entry 3 follows the two claims and GET_NTB_PARAMETERS.
        assertEquals("control 21 86 0000 2 4 ffff0000", FakeGlasses.requests.get(3));

        // An OUT divisor of 0 and an alignment of 6 reach the native link as 4.
        FakeGlasses.reset();
        // Byte 20 holds the OUT divisor and byte 24 the OUT alignment in ntbParameters' layout.
        byte[] odd = FakeGlasses.ntbParameters(16384, 16384);
        odd[20] = 0;
        odd[24] = 6;
        FakeGlasses.answers.put(0xA180, odd);
        FakeGlasses.stream = FakeGlasses.ntb();
        // Cleared so the log check below sees only this case's lines.
        ShadowLog.clear();
        assertTrue(check(FakeGlasses.one()).ok);
        assertTrue(ShadowLog.getLogsForTag("AREngine").stream().anyMatch(l -> l.msg.contains("out align 4 divisor 4 ")));
    }

    @Test
    public void theNcmLinkFailsWhenTheParametersAreShortOrAFrameDoesNotFit() throws Exception {
        // The fake copies min(20, 28) bytes and returns 20, so the link sees a short answer.
        FakeGlasses.answers.put(0xA180, new byte[20]);
        assertEquals("GET_NTB_PARAMETERS answered 20 bytes, not 28", check(FakeGlasses.one()).failure);

        FakeGlasses.reset();
        // A 1550-byte OUT limit is one byte short of a frame, so the link fails before sending any
        // input size.
        FakeGlasses.answers.put(0xA180, FakeGlasses.ntbParameters(16384, 1550));
        LinkReport r = check(FakeGlasses.one());
        assertFalse(r.ok);
        assertTrue(r.failure, r.failure.startsWith("the glasses take blocks of at most 1550 bytes; one frame needs 1551 "));
        assertFalse("no SET_NTB_INPUT_SIZE within 65535", FakeGlasses.requests.toString().contains("control 21 86"));
    }

    @Test
    public void theAirLinkSendsItsStartCommandThroughTheInterruptOutEndpointWhenThereIsOne() throws Exception {
        FakeGlasses.stream = FakeGlasses.report();
        LinkReport r = check(FakeGlasses.air(true));
        assertTrue(r.ok);
        // The start command is one OUT transfer beginning 0xaa, and no control request is used.
        assertEquals(1, FakeGlasses.out.size());
        assertEquals((byte) 0xaa, FakeGlasses.out.get(0)[0]);
        assertFalse(FakeGlasses.requests.toString().contains("control"));

        // The IMU interface's first alternate setting with an interrupt IN endpoint is selected.
        FakeGlasses.reset();
        // Lets a type 0x21, request 0x09 control request return its length instead of -1.
        FakeGlasses.answers.put(0x2109, new byte[0]);
        FakeGlasses.stream = FakeGlasses.report();
        // Setting 0 of interface 3 has only OUT 0x05, and setting 1 has the interrupt IN 0x84, so
        // setting 1 must be picked.
        check(FakeGlasses.device(0x0424, FakeGlasses.iface(3, 0, 3, 0, new android.hardware.usb.UsbEndpoint(0x05, 3, 64, 1)),
                FakeGlasses.iface(3, 1, 3, 0, new android.hardware.usb.UsbEndpoint(0x84, 3, 64, 1))));
        assertEquals(List.of("claim 3/1", "set 3/1"), FakeGlasses.requests.subList(0, 2));

        FakeGlasses.reset();
        // For product 0x0426 the IMU is looked for on interface 2, and this device only has
        // interface 3.
        r = check(FakeGlasses.device(0x0426, FakeGlasses.iface(3, 0, 3, 0, new android.hardware.usb.UsbEndpoint(0x84, 3, 64, 1))));
        assertTrue(r.failure, r.failure.startsWith("no interface #2 with an interrupt IN endpoint"));
    }

    /** Starts a link to glasses plugged in without the permission; returns the permission request's receiver action. */
    private String ask(GlassesLink[] link) throws Exception {
        // Plugged without permission, so start must ask for it and register a receiver.
        UsbDevice air = FakeGlasses.plug(FakeGlasses.air(false), false);
        link[0] = DeviceFinder.createDevice(app, DeviceFinder.findDevice(app, null));
        report = null;
        link[0].start(null, 2000, r -> report = (LinkReport) r);
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            String action = w.intentFilter.getAction(0);
            // The action's suffix is not known in advance, so it is found by its prefix.
            if (action.startsWith(app.getPackageName() + ".USB_PERMISSION.")) {
                return action;
            }
        }
        throw new AssertionError("the permission was not asked for");
    }

    @Test
    public void allowStartsTheLinkARefusedPermissionOrGlassesUnpluggedMeanwhileEndIt() throws Exception {
        // The answer comes as the system sends it to an immutable PendingIntent: with no extra.
        GlassesLink[] link = new GlassesLink[1];
        String action = ask(link);
        // Both this broadcast and the refused one below carry no extra. The only difference is
        // this grant in UsbManager, and it alone decides the outcome.
        FakeGlasses.plug(link[0].device, true);
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()));
        PlayerDevice.until(() -> report != null);
        assertFalse(report.refused);
        // The Air's IMU interface 3, setting 0, is the first thing the link claims.
        assertEquals("claim 3/0", FakeGlasses.requests.get(0));

        FakeGlasses.reset();
        action = ask(link);
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()));
        PlayerDevice.until(() -> report != null);
        assertTrue(report.refused);
        assertEquals(LinkState.REFUSED, link[0].state);
        // A refused link touches the device not at all.
        assertTrue(FakeGlasses.requests.isEmpty());

        action = ask(link);
        // Unplugged before the answer arrives: the report is a failure, not a refusal, and the
        // state is OFF.
        shadowOf(app.getSystemService(UsbManager.class)).removeUsbDevice(link[0].device);
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()));
        PlayerDevice.until(() -> report != null);
        assertFalse(report.refused);
        assertEquals("the glasses were unplugged", report.failure);
        assertEquals(LinkState.OFF, link[0].state);
    }

    @Test
    public void ncmReadsFailOnlyAfterThreeErrorsInARowAndSendsAreAllOrNothing() {
        UsbDevice one = FakeGlasses.plug(FakeGlasses.one(), true);
        android.hardware.usb.UsbInterface data = one.getInterface(2);
        // getInterface(2) is the third entry of one(): interface 3, setting 1, with bulk IN and
        // OUT. Its 2048 caps the size of a send.
        NcmTransport t = new NcmTransport(app.getSystemService(UsbManager.class).openDevice(one), data.getEndpoint(0), data.getEndpoint(1), 2048);
        FakeGlasses.fail();
        FakeGlasses.fail();
        FakeGlasses.in.add(FakeGlasses.ntb());
        FakeGlasses.fail();
        FakeGlasses.fail();
        FakeGlasses.fail();
        FakeGlasses.fail();
        // Trace: two failures give 0 each, the NTB resets the streak, and two more failures give
        // 0. The third failure in a row gives -1, and so does the fourth.
        assertEquals(0, t.receive(100));
        assertEquals(0, t.receive(100));
        assertEquals(FakeGlasses.ntb().length, t.receive(100));
        assertEquals(0, t.receive(100));
        assertEquals(0, t.receive(100));
        assertEquals(-1, t.receive(100));
        assertEquals(-1, t.receive(100));
        // A failure that took at least half the wait is a timeout, which also ends the streak.
        FakeGlasses.timeOut();
        FakeGlasses.fail();
        assertEquals(0, t.receive(100));
        assertEquals(0, t.receive(100));

        // Sizes of 0 and of 2049 (above 2048) are refused outright. 100 bytes go out as one
        // 100-byte transfer.
        assertEquals(-1, t.send(0));
        assertEquals(-1, t.send(2049));
        assertEquals(100, t.send(100));
        assertEquals(100, FakeGlasses.out.get(0).length);
    }
}
