/*
 * Builds report snapshots from hand-made capability JSON and a fixed pose plan, then checks how
 * createSnapshot cuts the fitted report to at most 65536 characters. In these cases display modes
 * go first, then camera sizes, rates and distortion, then every caps key except the five identity
 * fields, and the fitted form is null when even that does not fit. A link result has its rate
 * rounded, its first bytes capped at 4096, and those bytes are dropped when space runs short.
 */
package devicereport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.ar.session.DeviceInfo;
import glasses.usb.LinkReport;
import java.util.Base64;
import org.json.JSONObject;
import org.junit.Test;

public class ReportViewModelTest {
    private static final String PLAN = "{\"pose\":\"window\",\"poseReason\":\"no-usable-camera\"}";

    private static String many(int n, String item) {
        // n copies of item joined by commas, used to fill a JSON array to a chosen size.
        return String.join(",", java.util.Collections.nCopies(n, item));
    }

    /** Caps with one camera of n sizes, one display of n modes, a sensor named by sensorName and the model. */
    private static String caps(int n, String sensorName, String model) {
        // n sets both the camera's size count and the display's mode count, so one number grows
        // both lists.
        return "{\"v\":1,\"manufacturer\":\"maker\",\"model\":\"" + model + "\",\"device\":\"d\",\"sdk\":35,"
                + "\"cameras\":[{\"id\":\"0\",\"sizes\":[" + many(n, "\"1920x1080@30\"") + "],\"rates\":[\"15-30\"],\"distortion\":[0]}],"
                + "\"sensors\":[{\"kind\":\"gyroscope\",\"name\":\"" + sensorName + "\"}],"
                + "\"displays\":[{\"id\":0,\"name\":\"screen\",\"modes\":[" + many(n, "{\"refreshRateHz\":60,\"width\":1920,\"height\":1080}")
                + "]}],\"usb\":[]}";
    }

    private static ReportSnapshot snapshot(String caps, LinkReport link) {
        return ReportViewModel.createSnapshot(new DeviceInfo(caps, PLAN, ""), false, link, null);
    }

    private static String pad(int n) {
        // A string of n 's' characters, made by replacing the zero chars of a fresh array.
        return new String(new char[n]).replace('\0', 's');
    }

    @Test
    public void theReportIsCutInStepsUntilItFitsItsSizeLimit() throws Exception {
        ReportSnapshot small = snapshot(caps(2, "gyro", "phone"), null);
        // A small report fits as it is: the fitted text equals the full one, with no trimmed flag.
        assertEquals(small.json, small.fittedJson);
        assertFalse(new JSONObject(small.fittedJson).has("trimmed"));
        assertEquals(1, small.counts.cameras);
        assertEquals(1, small.counts.sensors);
        assertEquals(1, small.counts.displays);
        assertEquals(0, small.counts.usb);

        // With 1500 of each, dropping the display modes alone is enough, and the camera keeps all
        // 1500 sizes.
        ReportSnapshot displays = snapshot(caps(1500, "gyro", "phone"), null);
        JSONObject fitted = new JSONObject(displays.fittedJson);
        assertTrue(fitted.getBoolean("trimmed"));
        assertFalse(fitted.getJSONObject("caps").getJSONArray("displays").getJSONObject(0).has("modes"));
        assertEquals("screen", fitted.getJSONObject("caps").getJSONArray("displays").getJSONObject(0).getString("name"));
        assertEquals(1500, fitted.getJSONObject("caps").getJSONArray("cameras").getJSONObject(0).getJSONArray("sizes").length());
        // Here json holds the trimmed text as well, while in the case where nothing fits below it
        // keeps the full text.
        assertEquals(displays.fittedJson, displays.json);

        // With 5000 of each, the camera also loses its sizes, rates and distortion but keeps its
        // id.
        ReportSnapshot cameras = snapshot(caps(5000, "gyro", "phone"), null);
        JSONObject camera = new JSONObject(cameras.fittedJson).getJSONObject("caps").getJSONArray("cameras").getJSONObject(0);
        assertFalse(camera.has("sizes") || camera.has("rates") || camera.has("distortion"));
        assertEquals("0", camera.getString("id"));
        assertTrue(cameras.fittedJson.length() <= 65536);

        // A 70,000-character sensor name cannot fit, so caps shrinks to its five identity keys;
        // the plan survives and the counts still report one sensor.
        ReportSnapshot reserved = snapshot(caps(2, pad(70_000), "phone"), null);
        JSONObject caps = new JSONObject(reserved.fittedJson).getJSONObject("caps");
        assertEquals("[\"v\",\"manufacturer\",\"model\",\"device\",\"sdk\"]", caps.names().toString());
        assertEquals("no-usable-camera", new JSONObject(reserved.fittedJson).getJSONObject("plan").getString("poseReason"));
        assertEquals(1, reserved.counts.sensors);

        // The 70,000-character model sits among the kept identity keys, so nothing can make the
        // report fit and fittedJson is null.
        ReportSnapshot none = snapshot(caps(2, "gyro", pad(70_000)), null);
        assertNull(none.fittedJson);
        assertEquals(pad(70_000), new JSONObject(none.json).getJSONObject("caps").getString("model"));
        assertFalse(new JSONObject(none.json).has("trimmed"));
    }

    @Test
    public void aLinkResultGoesInRoundedAndItsFirstBytesGoFirstWhenTheReportIsTooLong() throws Exception {
        LinkReport measured = new LinkReport("xreal-air-hid", true, 59.96, 120, 3, false, "", new byte[5000]);
        JSONObject link = new JSONObject(snapshot(caps(2, "gyro", "phone"), measured).fittedJson).getJSONObject("link");
        // A rate of 59.96 is stored rounded to 60.0.
        assertEquals(60.0, link.getDouble("rateHz"), 0);
        assertEquals(120, link.getLong("records"));
        assertEquals(3, link.getLong("bytesSkipped"));
        // Of the 5000 bytes, only the first 4096 go into the report.
        assertEquals(4096, Base64.getDecoder().decode(link.getString("firstBytesBase64")).length);
        LinkReport broken = new LinkReport("xreal-air-hid", false, Double.NaN, 0, 0, false, "gone", new byte[0]);
        // A NaN rate is stored as 0.
        assertEquals(0, new JSONObject(snapshot(caps(2, "gyro", "phone"), broken).json).getJSONObject("link").getDouble("rateHz"), 0);

        // Measures the report with an empty sensor name, then pads the name so the total is about
        // 1000 characters over the limit. Dropping the base64 of 4096 bytes, 5464 characters, is
        // then enough, so the sensors stay in caps.
        int base = snapshot(caps(2, "", "phone"), measured).json.length();
        ReportSnapshot tight = snapshot(caps(2, pad(65536 - base + 1000), "phone"), measured);
        JSONObject fitted = new JSONObject(tight.fittedJson);
        assertFalse(fitted.getJSONObject("link").has("firstBytesBase64"));
        assertEquals(60.0, fitted.getJSONObject("link").getDouble("rateHz"), 0);
        assertTrue(fitted.getJSONObject("caps").has("sensors"));
    }
}
