/*
 * Robolectric tests of the About screen and the engine self-test. The first test reaches About
 * from home, checks the version label and that the notices view shows the bundled asset unchanged,
 * then follows each of its three buttons. The other two tests read the report MainActivity shows
 * and compare it with what was logged under the "AREngine" tag. They do this once with the real
 * engine and once with SinkingEngine replacing its native calls.
 */
package works.ar.arengine.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Log;
import android.widget.TextView;
import com.qode.arengine.xr.R;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import works.ar.arengine.ArEngine;
import works.ar.arengine.app.report.DeviceReportActivity;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    @Test
    public void showsVersionAndNoticesAndItsLinksLeadOn() throws Exception {
        HomeActivity home = HomeActivityTest.home();
        home.findViewById(R.id.home_about).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        assertEquals("Version 0.1.8", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        String notices;
        try (InputStream in = about.getAssets().open("THIRD_PARTY_NOTICES.md")) {
            notices = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(notices.startsWith("# Third-party notices"));
        // The whole asset, decoded as UTF-8, must appear in the view, not an excerpt.
        assertEquals(notices, ((TextView) about.findViewById(R.id.about_notices_text)).getText().toString());

        about.findViewById(R.id.about_selftest).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        about.findViewById(R.id.about_device_report).performClick();
        assertEquals(DeviceReportActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        about.findViewById(R.id.about_back).performClick();
        assertTrue(about.isFinishing());
    }

    /**
     * Collects the messages logged under the "AREngine" tag at exactly the given priority, in
     * logging order; asking for Log.ERROR leaves out every INFO line.
     */
    static List<String> logged(int priority) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AREngine")) {
            if (item.type == priority) lines.add(item.msg);
        }
        return lines;
    }

    @Test
    public void selfTestShowsAndLogsTheEngineReport() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String report = ((TextView) main.findViewById(R.id.self_test)).getText().toString();
        String version = ArEngine.INSTANCE.version();
        assertTrue(version, version.startsWith("arengine "));
        String[] lines = report.split("\n");
        assertEquals("AREngine " + version + " self-test", lines[0]);
        // Only the title, the physics line and the closing line are pinned down here; lines[2] is
        // left unchecked.
        assertTrue(report, lines[1].startsWith("physics rest height 0.0") && lines[1].endsWith(": ok"));
        assertEquals("self-test ok", lines[3]);
        assertEquals(main.getString(R.string.native_version, version), ((TextView) main.findViewById(R.id.version)).getText().toString());
        // The expected INFO log is every report line in order, followed by one native-version
        // line.
        List<String> info = new ArrayList<>(List.of(lines));
        info.add("AREngine native version " + version);
        assertEquals(info, logged(Log.INFO));
        assertTrue(logged(Log.ERROR).isEmpty());

        // Home writes the same report from its own thread.
        ShadowLog.clear();
        HomeActivityTest.home();
        // Home logs from another thread, so the test polls until as many INFO lines as before have
        // arrived and only then compares them.
        HomeActivityTest.await(() -> logged(Log.INFO).size() == info.size());
        assertEquals(info, logged(Log.INFO));
    }

    /** An engine whose sphere sinks through the floor: 2 cm where 5 cm +- 0.5 cm is expected. */
    @Implements(ArEngine.class)
    public static class SinkingEngine {
        /**
         * 0.02 m against 0.05 +- 0.005 is off by 0.03 m, six times the tolerance, so the self-test
         * reports WRONG.
         */
        @Implementation
        protected float nativePhysicsSmoke() {
            return 0.02f;
        }

        @Implementation
        protected void nativePhysicsSmokeExpected(float[] out) {
            out[0] = 0.05f;
            out[1] = 0.005f;
        }

        @Implementation
        protected String nativeVersion() {
            return "sinking";
        }

        @Implementation
        protected String nativePhysicsVersion() {
            return "sinking physics";
        }
    }

    /**
     * ArEngine has to be instrumented for the shadow's methods to replace its own.
     */
    @Test
    @Config(shadows = SinkingEngine.class, instrumentedPackages = "works.ar.arengine.ArEngine")
    public void aFailingSelfTestIsLoggedAsErrors() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String report = ((TextView) main.findViewById(R.id.self_test)).getText().toString();
        // The height is printed with four decimals and the expected value and tolerance with
        // three: 0.0200 against 0.050 +- 0.005.
        assertTrue(report, report.contains("physics rest height 0.0200 m (expected 0.050 +- 0.005): WRONG"));
        assertEquals(List.of("physics rest height 0.0200 m (expected 0.050 +- 0.005): WRONG", "self-test FAILED"),
            logged(Log.ERROR));
        // The title, physics library and native version stay at INFO, while the failing check and
        // the verdict go to ERROR only.
        assertEquals(List.of("AREngine sinking self-test", "physics library sinking physics", "AREngine native version sinking"),
            logged(Log.INFO));
    }
}
