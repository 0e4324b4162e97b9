/*
 * Tests the step before the XR player under Robolectric. start() sets the OpenXR feature, launches
 * with the given extras and idles the main looper. With OpenXR and no hand-tracking grant, the
 * activity asks for HAND_TRACKING and opens the player with the same project whatever the answer,
 * even one that arrives after recreation. Without OpenXR, or with the grant, it opens the player
 * at once. The NOT_A_HEADSET extra shows a notice with report and close buttons instead, and that
 * notice survives recreation without a permission request.
 */
package works.ar.arengine.app.xr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.qode.arengine.xr.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import works.ar.arengine.app.report.DeviceReportActivity;

@RunWith(RobolectricTestRunner.class)
public class XrStartActivityTest {
    private static final String PROJECT = "works.ar.arengine.app.xr.PROJECT";
    private static final String HAND = "android.permission.HAND_TRACKING";

    private static ActivityController<XrStartActivity> start(Intent extras, boolean openXr) {
        // The feature is set on each call, so every start sees exactly the value passed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature("android.software.xr.api.openxr", openXr);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XrStartActivity.class).putExtras(extras);
        ActivityController<XrStartActivity> controller = Robolectric.buildActivity(XrStartActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static void assertOpensPlayer(XrStartActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(XrPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("p1", next.getStringExtra(PROJECT));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void asksForHandTrackingOnAHeadsetThenOpensThePlayerWhateverTheAnswer() {
        // Runs once with a denial and once with a grant; each pass builds a new activity.
        for (int answer : new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED}) {
            XrStartActivity activity = start(new Intent().putExtra(PROJECT, "p1"), true).get();
            ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
            assertEquals(HAND, asked.requestedPermissions[0]);
            Intent asking = shadowOf(activity).getNextStartedActivity();
            // The permission request may record an intent with no component, but nothing targeting
            // an app activity.
            assertTrue(asking == null || asking.getComponent() == null);
            assertFalse(activity.isFinishing());
            // Robolectric does not answer permission requests, so the result is delivered by hand
            // with the recorded request code.
            activity.onRequestPermissionsResult(asked.requestCode, new String[] {HAND}, new int[] {answer});
            shadowOf(Looper.getMainLooper()).idle();
            assertOpensPlayer(activity);
        }
    }

    @Test
    public void anAnswerThatComesAfterRecreationOpensThePlayerWithoutAskingAgain() {
        ActivityController<XrStartActivity> controller = start(new Intent().putExtra(PROJECT, "p1"), true);
        // The request code is kept from before recreation; the earlier intents are cleared, so the
        // checks see only the new instance.
        int code = shadowOf(controller.get()).getLastRequestedPermission().requestCode;
        shadowOf(controller.get()).clearNextStartedActivities();
        XrStartActivity activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The recreated activity must not ask again or start anything while the first request is
        // pending.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A late answer with the old code still opens the player.
        activity.onRequestPermissionsResult(code, new String[] {HAND}, new int[] {PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertOpensPlayer(activity);
    }

    @Test
    public void opensThePlayerAtOnceWithoutOpenXrOrWithTheGrant() {
        // Without OpenXR no permission is asked for.
        XrStartActivity phone = start(new Intent().putExtra(PROJECT, "p1"), false).get();
        assertNull(shadowOf(phone).getLastRequestedPermission());
        assertOpensPlayer(phone);

        // The grant persists for the rest of this test, so the next start skips the request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(HAND);
        XrStartActivity granted = start(new Intent().putExtra(PROJECT, "p1"), true).get();
        assertNull(shadowOf(granted).getLastRequestedPermission());
        assertOpensPlayer(granted);
    }

    @Test
    public void notAHeadsetNoticeOffersTheReportAndCloseAndSurvivesRecreation() {
        ActivityController<XrStartActivity> controller =
            start(new Intent().putExtra(PROJECT, "p1").putExtra("works.ar.arengine.app.xr.NOT_A_HEADSET", true), true);
        XrStartActivity activity = controller.get();
        assertNotice(activity);
        // The report button opens DeviceReportActivity.
        activity.findViewById(R.id.xr_start_report).performClick();
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeviceReportActivity.class.getName(), report.getComponent().getClassName());

        // After recreation the notice is shown again, with no request and nothing started.
        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotice(activity);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.findViewById(R.id.xr_start_close).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * The title, body, report and close views must all be visible, with no permission asked and
     * the activity still open.
     */
    private static void assertNotice(XrStartActivity activity) {
        assertEquals(activity.getString(R.string.xr_not_headset_title),
            ((TextView) activity.findViewById(R.id.xr_start_title)).getText().toString());
        for (int id : new int[] {R.id.xr_start_body, R.id.xr_start_report, R.id.xr_start_close}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertFalse(activity.isFinishing());
    }
}
