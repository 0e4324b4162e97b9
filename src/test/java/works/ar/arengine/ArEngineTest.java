/*
 * Tests ArEngine's support check, device probe and session creation on a Robolectric phone built
 * by TestDevice.device, whose argument names a part to leave out ("" for none). probeDevice's JSON
 * tag, its plan and its pose, hands and display reasons are checked against shadowed camera
 * characteristics, system features, installed packages, sensors, displays and USB devices. The
 * last test starts MainActivity and checks the version and self-test text it shows.
 */
package works.ar.arengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static works.ar.arengine.TestDevice.app;
import static works.ar.arengine.TestDevice.device;

import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;
import android.view.Display;
import android.widget.TextView;
import app.ar.session.DeviceInfo;
import app.ar.session.DeviceRequest;
import app.ar.session.RecordingException;
import com.qode.arengine.xr.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowSensor;
import works.ar.arengine.app.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class ArEngineTest {
    @Test
    public void isSupportedNeedsEveryPart() throws Exception {
        device("");
        assertTrue(ArEngine.INSTANCE.isSupported(app()));
    }

    @Test
    public void isSupportedRefusesEachMissingPart() throws Exception {
        // Each iteration rebuilds the phone with a different single part missing, and each build
        // must be refused.
        for (String lacking : new String[] {"feature", "gyro", "accel", "gles", "camera"}) {
            device(lacking);
            assertFalse(lacking, ArEngine.INSTANCE.isSupported(app()));
        }
    }

    /**
     * Builds a USB device with one interface of class cls and a single interrupt IN endpoint 0x81.
     * Its path comes from the product number, so products differ in path.
     */
    static UsbDevice usb(int vendor, int product, String name, int cls) {
        UsbInterface intf = new UsbInterface(0, 0, "i", cls, 0, 0);
        intf.setEndpoints(new Parcelable[] {new UsbEndpoint(0x81, 3, 64, 1)});
        UsbConfiguration config = new UsbConfiguration(1, "c", 0x80, 250);
        config.setInterfaces(new Parcelable[] {intf});
        return new UsbDevice.Builder("/dev/bus/usb/001/" + product, vendor, product, 0, 0, 0, "maker", name, "1.0",
                new UsbConfiguration[] {config}, "1", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    // Every caller gets serial "1", whatever package asks.
                    @Override public String getSerial(String packageName) {
                        return "1";
                    }
                });
    }

    @Test
    public void probeDeviceSummarisesThePhoneAndPlansForIt() throws Exception {
        device("");
        CameraCharacteristics cam = app().getSystemService(CameraManager.class).getCameraCharacteristics("0");
        // Lens pose and distortion on camera 0 make the tag carry hasLensPose, lensTranslation,
        // lensRotation and distortion.
        shadowOf(cam).set(CameraCharacteristics.LENS_POSE_TRANSLATION, new float[] {0.01f, 0f, 0f});
        shadowOf(cam).set(CameraCharacteristics.LENS_POSE_ROTATION, new float[] {0f, 0f, 0f, 1f});
        shadowOf(cam).set(CameraCharacteristics.LENS_DISTORTION, new float[] {0.1f, -0.2f, 0f, 0f, 0f});
        // This feature and the installed ARCore package appear in the tag as androidXr true and
        // arCore true, while openXrRuntime stays false.
        shadowOf(app().getPackageManager()).setSystemFeature("android.software.xr.api.openxr", true);
        PackageInfo arCore = new PackageInfo();
        arCore.packageName = "com.google.ar.core";
        shadowOf(app().getPackageManager()).installPackage(arCore);
        DeviceInfo phone = ArEngine.probeDevice(app());
        // The tag is JSON text, so each assertion matches an exact fragment, including the key
        // order and number format.
        assertTrue(phone.tag, phone.tag.endsWith("\"openXrRuntime\":false,\"androidXr\":true,\"vrHeadTracking\":false,\"arCore\":true}"));
        assertTrue(phone.tag, phone.tag.contains("\"cameras\":[{\"id\":\"0\",\"logicalId\":\"\",\"backFacing\":true,"
                + "\"frontFacing\":false,\"external\":false,\"intrinsics\":{\"fx\":3000,\"fy\":3000,\"cx\":2000,\"cy\":1500,"
                + "\"width\":4000,\"height\":3000},\"sensorOrientationDegrees\":90,\"hasLensPose\":true,"
                + "\"lensTranslation\":[0.01,0,0],\"lensRotation\":[0,0,0,1],"));
        assertTrue(phone.tag, phone.tag.contains("\"distortion\":[0.1,-0.2,0,0,0],\"sizes\":[\"1920x1440@60\",\"1920x1080@30\",\"1280x960@60\"]"));
        assertTrue(phone.tag, phone.tag.contains("{\"kind\":\"gyroscope\",\"name\":\"\",\"maxRateHz\":400}"));
        assertTrue(phone.tag, phone.tag.contains("\"displays\":[{\"id\":0,\"builtIn\":true,"));
        assertEquals("own-tracker-one-camera", phone.poseReason);
        assertEquals("camera-hand-tracker", phone.handsReason);
        assertEquals("phone-screen", phone.displayReason);
        // The plan's field of view comes from the tracking camera: 1280x960 at fx 960.
        assertTrue(phone.json, phone.json.contains("\"fovDiagonalDeg\":79.61"));

        UsbManager um = app().getSystemService(UsbManager.class);
        // Vendor 13080 with product 1060 is matched as the Air, and the device is added with
        // permission.
        shadowOf(um).addOrUpdateUsbDevice(usb(13080, 1060, "XREAL Air SN 0123456789abcdef", 255), true);
        DeviceInfo glasses = ArEngine.probeDevice(app(), new DeviceRequest(true, 1, false, true, false, false));
        assertEquals("xreal-air", glasses.knownId);
        assertEquals("plug-in", glasses.family);
        assertEquals("imu-link", glasses.poseReason);
        // The tag keeps "XREAL Air" and drops the " SN ..." tail of the product name.
        assertTrue(glasses.tag, glasses.tag.contains("\"vendorId\":13080,\"productId\":1060,\"productName\":\"XREAL Air\","));
    }

    @Test
    public void probeDeviceCapsItsListsAndHidesUnknownUsbNames() throws Exception {
        device("");
        SensorManager sm = app().getSystemService(SensorManager.class);
        // 70 extra accelerometers and 20 external displays push the lists past their caps. The
        // counts below show the caps: 64 sensors and 16 displays.
        for (int i = 0; i < 70; i++) shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        for (int i = 0; i < 20; i++) ShadowDisplayManager.addDisplay("w960dp-h540dp", Display.TYPE_EXTERNAL);
        UsbManager um = app().getSystemService(UsbManager.class);
        // Both devices have an unmatched vendor. The class-255 device's name is blanked in the
        // tag, while the class-14 device keeps its name.
        shadowOf(um).addOrUpdateUsbDevice(usb(0x1234, 1, "Private Thing", 255), false);
        shadowOf(um).addOrUpdateUsbDevice(usb(0x1234, 2, "Some Camera", 14), false);
        String tag = ArEngine.probeDevice(app()).tag;
        assertEquals(64, count(tag, "{\"kind\":"));
        assertEquals(16, count(tag, "\"builtIn\":"));
        assertTrue(tag, tag.contains("\"productId\":1,\"productName\":\"\""));
        assertTrue(tag, tag.contains("\"productId\":2,\"productName\":\"Some Camera\""));
    }

    static int count(String text, String part) {
        // The limit of -1 keeps trailing empty pieces, so a match at the very end still counts.
        // For example, "a{x}b{x}" split on "{x}" gives 3 pieces, so count is 2. quote makes braces
        // and quotes match literally.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    public void createSessionRefusesAPhoneWithoutACameraOrIntrinsics() throws Exception {
        // Each pair holds the part left out and the exact message createSession must throw for it.
        for (String[] c : new String[][] {{"camera", "no usable camera on this phone"}, {"intrinsics", "camera 0 reports no intrinsics"}}) {
            device(c[0]);
            try {
                ArEngine.createSession(app());
                // Reached only if createSession returns, which fails the test for that part.
                fail(c[0]);
            } catch (RecordingException e) {
                assertEquals(c[1], e.getMessage());
            }
        }
    }

    @Test
    public void mainActivityShowsTheEngineVersionAndSelfTest() {
        // setup takes the activity through create, start and resume, so both text views are filled
        // before they are read.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String self = ((TextView) main.findViewById(R.id.self_test)).getText().toString();
        String version = ArEngine.INSTANCE.version();
        // The self-test text must start with the version header and end with "self-test ok"; the
        // lines in between are not checked.
        assertTrue(self, self.startsWith("AREngine " + version + " self-test\nphysics rest height "));
        assertTrue(self, self.endsWith("\nself-test ok"));
        assertTrue(((TextView) main.findViewById(R.id.version)).getText().toString().contains(version));
    }
}
