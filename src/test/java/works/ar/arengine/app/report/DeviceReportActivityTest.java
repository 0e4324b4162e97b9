/*
 * Drives the device report screen under Robolectric end to end. The setup builds a phone with two
 * cameras, a second display and USB glasses whose vendor and product ids come from the first entry
 * of devices/known.json. open() plugs those glasses in, follows About's report link, starts the
 * report with the intent that link produced, and waits until the probe shows its content. The
 * tests then check the summary texts and the JSON, the send, share, copy and back actions, and the
 * USB link check. The link check reads reports through the GlassesReads shadow, whose static kind
 * byte is shared between tests and set back in the setup.
 */
package works.ar.arengine.app.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import androidx.emoji2.text.s_2;
import com.qode.arengine.xr.R;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.zip.Inflater;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.shadows.ShadowUsbRequest;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import works.ar.arengine.TestDevice;
import works.ar.arengine.app.AboutActivity;

@RunWith(RobolectricTestRunner.class)
public class DeviceReportActivityTest {
    /**
     * The Robolectric application of the current test; preferences, system services and the
     * package manager are all reached through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * First entry of the known-devices asset; its name, id and imuLink are the values the report
     * must echo.
     */
    private JSONObject glasses;
    /**
     * Built in the setup but only attached to the USB manager by open(), so each test chooses
     * whether the permission is granted.
     */
    private UsbDevice usb;

    /** Two cameras, gyroscope, accelerometer, a second display and the first USB glasses of devices/known.json. */
    @Before
    public void device() throws Exception {
        // kind is static, and the silent-link test changes it to 0x7f, so every test starts again
        // from a motion reading.
        GlassesReads.kind = 0x01;
        TestDevice.device("");
        // Adds a front-facing camera with id 1; the counts line later expects 2 cameras in all.
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("1",
                TestDevice.camera(CameraCharacteristics.LENS_FACING_FRONT, true, TestDevice.PHONE_SIZES));
        // Adds an external display at 960x540 dp, which makes the display count 2 and the display
        // summary report_display_external.
        ShadowDisplayManager.addDisplay("w960dp-h540dp", Display.TYPE_EXTERNAL);
        try (InputStream in = app.getAssets().open("devices/known.json")) {
            // Only devices[0] is used, so reordering the asset changes which glasses these tests
            // describe.
            glasses = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("devices").getJSONObject(0);
        }
        // Taking the ids from the asset's first USB match lets the probe match this device to the
        // known glasses.
        JSONObject id = glasses.getJSONObject("match").getJSONArray("usb").getJSONObject(0);
        // Interface class 3 is the USB HID class; its endpoints are set on the next line, before
        // the interface is placed in the configuration.
        UsbInterface hid = new UsbInterface(3, 0, "imu", 3, 0, 0);
        // Endpoint 0x81 has the direction bit set, so it is IN; 0x02 is OUT. Type 3 is interrupt,
        // with 64-byte packets and an interval of 1.
        hid.setEndpoints(new Parcelable[] {new UsbEndpoint(0x81, 3, 64, 1), new UsbEndpoint(0x02, 3, 64, 1)});
        UsbConfiguration config = new UsbConfiguration(1, "imu", 0x80, 250);
        config.setInterfaces(new Parcelable[] {hid});
        // The serial reader answers "1" to every package, matching the serial given to the
        // builder.
        usb = new UsbDevice.Builder("/dev/bus/usb/001/002", id.getInt("vendorId"), id.getInt("productId"), 0, 0, 0, "maker",
                "glasses", "1.0", new UsbConfiguration[] {config}, "1", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override public String getSerial(String packageName) {
                        return "1";
                    }
                });
    }

    /** Plugs the glasses in, opens the report through About's link and waits for the probe. */
    private DeviceReportActivity open(boolean usbPermission) throws Exception {
        // With usbPermission false, the link check has to ask for access, and check() can then
        // refuse it.
        shadowOf(app.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(usb, usbPermission);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The click only records the intent; the report is built from that intent, so whatever
        // extras About puts on it reach the activity.
        about.findViewById(R.id.about_device_report).performClick();
        DeviceReportActivity report = Robolectric.buildActivity(DeviceReportActivity.class,
                shadowOf(about).getNextStartedActivity()).setup().get();
        // The content view becomes visible only after the probe has finished, so every assertion
        // below reads completed results.
        TestDevice.idleUntil(() -> report.findViewById(R.id.report_content).getVisibility() == View.VISIBLE);
        return report;
    }

    /**
     * Any id passed here must belong to a TextView, or the cast fails.
     */
    private static String text(DeviceReportActivity report, int id) {
        return ((TextView) report.findViewById(id)).getText().toString();
    }

    @Test
    public void aboutsLinkShowsWhatThisDeviceHas() throws Exception {
        new s_2(new s_2(app.getSharedPreferences("arengine_glasses", 0), 8), 9).t(Build.MODEL, new double[] {0.01, 0, 0, 1, 0, 0, 40});
        // Opened with the USB permission already granted.
        DeviceReportActivity report = open(true);
        assertEquals(report.getString(R.string.report_pose_imu_link_silent), text(report, R.id.report_tracking_text));
        assertEquals(report.getString(R.string.report_hands_no_head_camera), text(report, R.id.report_hands_text));
        assertEquals(report.getString(R.string.report_display_external), text(report, R.id.report_display_text));
        assertEquals(glasses.getString("name"), text(report, R.id.report_device_name));
        // The four counts are joined by newlines in this order: cameras 2, sensors 2 (gyroscope
        // and accelerometer), displays 2, USB 1.
        assertEquals(String.join("\n", report.getString(R.string.report_count_cameras, 2),
                report.getString(R.string.report_count_sensors, 2), report.getString(R.string.report_count_displays, 2),
                report.getString(R.string.report_count_usb, 1)), text(report, R.id.report_counts));
        // The JSON view must parse; caps, plan and eyeFit are checked against the setup's USB
        // device, the known id and 40 exactly (delta 0).
        JSONObject json = new JSONObject(text(report, R.id.report_json));
        assertEquals(usb.getProductId(), json.getJSONObject("caps").getJSONArray("usb").getJSONObject(0).getInt("productId"));
        assertEquals(glasses.getString("id"), json.getJSONObject("plan").getString("knownId"));
        assertEquals(40, json.getJSONObject("eyeFit").getDouble("fovVDeg"), 0);
        // With the matched glasses plugged in, the link check button is offered.
        assertEquals(View.VISIBLE, report.findViewById(R.id.report_link_check).getVisibility());
    }

    /** A device without a touchscreen: its windows start out of touch mode. */
    @Implements(Resources.class)
    public static class NoTouchscreen extends ShadowResources {
        @RealObject Resources real;

        @Implementation
        protected boolean getBoolean(int id) {
            // Only config_defaultInTouchMode answers false; every other id goes to the real
            // method. The @Direct call skips this shadow, so it does not recurse into itself.
            return id != com.android.internal.R.bool.config_defaultInTouchMode && reflector(Real.class, real).getBoolean(id);
        }

        @ForType(Resources.class)
        interface Real {
            @Direct boolean getBoolean(int id);
        }
    }

    /** The focus as Android reports it (Robolectric's activity answers only what a test set). */
    @Implements(Activity.class)
    public static class WindowFocus extends ShadowActivity {
        @RealObject Activity real;

        @Implementation
        protected View getCurrentFocus() {
            // Asks the window for its focused view, so the focus comes from real key-navigation
            // state.
            return real.getWindow().getCurrentFocus();
        }
    }

    @Test
    @Config(shadows = {NoTouchscreen.class, WindowFocus.class})
    public void withoutATouchscreenTheSwitchHasFocusAndATapTurnsOnClearLenses() throws Exception {
        // Without the touchscreen feature and with the window out of touch mode, the report should
        // put focus on a control itself.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN, false);
        DeviceReportActivity report = open(true);
        View clearLenses = report.findViewById(R.id.report_clear_lenses);
        // The clear-lenses switch must hold the initial focus.
        assertSame(clearLenses, report.getCurrentFocus());
        // A zero-length stroke counts as a tap on the focused switch. It stores clearLenses and
        // starts a new probe, shown by report_checking.
        stroke(report, 0);
        assertTrue(app.getSharedPreferences("arengine_glasses", 0).getBoolean("clearLenses", false));
        assertEquals(View.VISIBLE, report.findViewById(R.id.report_checking).getVisibility());
        // Waits for the second probe before reading its summary and plan.
        TestDevice.idleUntil(() -> report.findViewById(R.id.report_content).getVisibility() == View.VISIBLE);
        assertEquals(report.getString(R.string.report_display_clear_lenses), text(report, R.id.report_display_text));
        assertTrue(new JSONObject(text(report, R.id.report_json)).getJSONObject("plan").getString("display").equals("clear"));
        // A 300-pixel downward stroke must move focus off the switch.
        stroke(report, 300);
        assertFalse(report.getCurrentFocus() == clearLenses);
    }

    /** A touchpad stroke of dy pixels down (0: a tap) as the glasses' touchpad gives it. */
    private static void stroke(DeviceReportActivity report, float dy) {
        // Both events share one down time, the UP coming 50 ms after the DOWN. Only y moves, by
        // dy, and metaState is 0.
        long now = SystemClock.uptimeMillis();
        report.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        report.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100 + dy, 0));
    }

    /**
     * An https VIEW filter with the DEFAULT and BROWSABLE categories, so the registered activity
     * resolves for the report link.
     */
    private static IntentFilter web() {
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addCategory(Intent.CATEGORY_BROWSABLE);
        web.addDataScheme("https");
        return web;
    }

    @Test
    public void sendOpensTheDeflatedReportInTheDefaultBrowser() throws Exception {
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browse");
        // Registering one activity for the web filter makes it the sole, and so default, handler.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web());
        DeviceReportActivity report = open(true);
        report.findViewById(R.id.report_send).performClick();
        Intent sent = shadowOf(report).getNextStartedActivity();
        // The send intent is addressed to the resolved browser's package, not left for the system
        // to choose.
        assertEquals(browser.getPackageName(), sent.getPackage());
        String link = sent.getDataString();
        // The report rides in the fragment after r=, behind the version marker v=1.
        String prefix = "https://report.example/report#v=1&r=";
        assertTrue(link, link.startsWith(prefix));
        // nowrap true expects raw deflate data with no zlib header or checksum.
        Inflater inflater = new Inflater(true);
        // Decodes with the URL-safe alphabet; Java's decoder accepts input without padding.
        inflater.setInput(Base64.getUrlDecoder().decode(link.substring(prefix.length())));
        ByteArrayOutputStream json = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // inflate returns the bytes written into the 4096-byte buffer each round, until the
        // deflate stream ends.
        while (!inflater.finished()) {
            json.write(buffer, 0, inflater.inflate(buffer));
        }
        // The decoded link must equal the shown JSON byte for byte.
        assertEquals(text(report, R.id.report_json), json.toString("UTF-8"));
        // No '=' in the payload means the base64 padding was dropped.
        assertFalse(link.substring(prefix.length()).contains("="));
    }

    @Test
    public void sendWithoutADefaultBrowserSaysThereIsNoBrowserOrOpensThePlainLink() throws Exception {
        // With activity checking on, starting an intent that nothing resolves throws, so the
        // activity must catch it and show report_no_browser.
        shadowOf(app).checkActivities(true);
        DeviceReportActivity report = open(true);
        report.findViewById(R.id.report_send).performClick();
        assertEquals(report.getString(R.string.report_no_browser), text(report, R.id.report_message));

        // When the only match is the system resolver, the link goes out with no package, which
        // lets the system ask the user.
        ComponentName resolver = new ComponentName("android", "com.android.internal.app.ResolverActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(resolver);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(resolver, web());
        report.findViewById(R.id.report_send).performClick();
        Intent sent = shadowOf(report).getNextStartedActivity();
        assertEquals(null, sent.getPackage());
        assertTrue(sent.getDataString().startsWith("https://report.example/report#v=1&r="));
        // A successful send hides the earlier error message.
        assertEquals(View.GONE, report.findViewById(R.id.report_message).getVisibility());
    }

    @Test
    public void aReportTooLargeForALinkIsNotSent() throws Exception {
        // A model of 70,000 'm' characters makes the report too long for a link.
        ShadowBuild.setModel(new String(new char[70_000]).replace('\0', 'm'));
        DeviceReportActivity report = open(true);
        report.findViewById(R.id.report_send).performClick();
        // Nothing is started when the report is too large.
        assertEquals(null, shadowOf(report).getNextStartedActivity());
        assertEquals(report.getString(R.string.report_too_large), text(report, R.id.report_message));
    }

    @Test
    public void shareOffersTheReportFileThroughTheFileProvider() throws Exception {
        DeviceReportActivity report = open(true);
        report.findViewById(R.id.report_share).performClick();
        Intent chooser = shadowOf(report).getNextStartedActivity();
        // The share is wrapped in a chooser; the actual ACTION_SEND intent sits in its
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        // The stream URI uses the package name plus ".report" as its authority.
        assertEquals(app.getPackageName() + ".report", uri.getAuthority());
        String json = text(report, R.id.report_json);
        // The shared file is written to report/arengine-device-report.json under the cache
        // directory before the chooser opens.
        File file = new File(app.getCacheDir(), "report/arengine-device-report.json");
        assertEquals(json, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        // Reading through the content resolver must return the same JSON as the file on disk.
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            assertEquals(json, new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void copyPutsTheReportOnTheClipboardAndBackCloses() throws Exception {
        DeviceReportActivity report = open(true);
        report.findViewById(R.id.report_copy).performClick();
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        // The clipboard's first item holds the report JSON as text.
        assertEquals(text(report, R.id.report_json), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        report.findViewById(R.id.report_back).performClick();
        assertTrue(report.isFinishing());
    }

    /** The glasses' IMU interface: each queued read completes with one report (kind 0x01: a motion reading), about 1000 a second. */
    @Implements(UsbRequest.class)
    public static class GlassesReads extends ShadowUsbRequest {
        /**
         * Queue calls and test code may run on different threads; volatile makes the test's new
         * value visible to the reads.
         */
        static volatile byte kind = 0x01;

        @Implementation
        protected boolean queue(ByteBuffer buffer) {
            try {
                // The 1 ms sleep sets the rate at about 1000 reports a second. An interrupt makes
                // queue return false, so that request is not queued.
                Thread.sleep(1);
            } catch (InterruptedException e) {
                return false;
            }
            // The report fills every remaining byte of the buffer and is zero apart from the first
            // two. The buffer needs at least 2 bytes free, or the index write fails.
            byte[] report = new byte[buffer.remaining()];
            report[0] = kind;
            report[1] = 0x02;
            // put advances the buffer's position by the whole report, leaving no room.
            buffer.put(report);
            return true;
        }
    }

    /** Runs the link check (deny: the user refuses the USB permission) and returns the link object it adds to the report JSON. */
    private JSONObject check(DeviceReportActivity report, boolean deny) throws Exception {
        View button = report.findViewById(R.id.report_link_check);
        button.performClick();
        // While the check runs, the status reads report_link_checking and the button is disabled.
        assertEquals(report.getString(R.string.report_link_checking), text(report, R.id.report_link_status));
        assertFalse(button.isEnabled());
        // Only when denying: it finds the receiver registered for this package's USB_PERMISSION
        // action and sends that action back with no grant extra, which the activity treats as a
        // refusal.
        for (ShadowApplication.Wrapper asked : deny ? shadowOf(app).getRegisteredReceivers() : java.util.List.<ShadowApplication.Wrapper>of()) {
            String action = asked.getIntentFilter().getAction(0);
            if (action.startsWith(app.getPackageName() + ".USB_PERMISSION.")) {
                app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()));
            }
        }
        // The button is enabled again once the check has finished, successfully or not.
        TestDevice.idleUntil(button::isEnabled);
        // The check adds a link object to the report JSON, returned here for the caller's
        // assertions.
        return new JSONObject(text(report, R.id.report_json)).getJSONObject("link");
    }

    @Test
    @Config(shadows = GlassesReads.class)
    public void theLinkCheckMeasuresThePluggedInGlassesForTwoSeconds() throws Exception {
        DeviceReportActivity report = open(true);
        // Real elapsed time is used because the measurement runs on a background thread.
        long started = SystemClock.elapsedRealtime();
        JSONObject link = check(report, false);
        assertTrue(SystemClock.elapsedRealtime() - started >= 2000);
        // The measured link kind must match the known glasses' imuLink.
        assertEquals(glasses.getString("imuLink"), link.getString("kind"));
        assertTrue(link.getBoolean("ok"));
        assertTrue(link.getLong("records") > 0);
        // Builds a regex from report_link_rate formatted with 0, replacing " 0 " with a positive
        // integer and escaping dots. Any other regex character in that string would break the
        // match.
        assertTrue(text(report, R.id.report_link_status).matches(
                report.getString(R.string.report_link_rate, 0).replace(" 0 ", " [1-9][0-9]* ").replace(".", "\\.")));
    }

    @Test
    @Config(shadows = GlassesReads.class)
    public void aRefusedOrSilentLinkSaysWhyInTheStatusAndTheJson() throws Exception {
        // Without the permission, the check asks for it and is then denied by check().
        DeviceReportActivity refused = open(false);
        JSONObject link = check(refused, true);
        assertTrue(link.getBoolean("refused"));
        assertEquals(refused.getString(R.string.glasses_link_refused), text(refused, R.id.report_link_status));

        // Reports that begin with 0x7f instead of 0x01 make the link count as silent, so ok is
        // false and failure names why.
        GlassesReads.kind = 0x7f;
        DeviceReportActivity silent = open(true);
        link = check(silent, false);
        assertFalse(link.getBoolean("ok"));
        assertEquals(silent.getString(R.string.report_link_failed, link.getString("failure")), text(silent, R.id.report_link_status));
    }
}
