/*
 * Shows a device report from a snapshot: three status lines for tracking, hands and display, the
 * device name, the camera, sensor, display and USB counts, and the report JSON. Snapshots from the
 * view model reach show. show merges in the model's newer link result and reports on the link
 * check. While a check runs, show points the model's onChecked at this screen, and onDestroy
 * clears that and the loader's callback again. redrawReport repeats show with the last snapshot,
 * and on devices without a touchscreen a handler sees motion events before normal dispatch.
 */
package works.ar.arengine.app.report;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.activity.j0_2;
import androidx.activity.SystemBarStyle;
import androidx.emoji2.text.u_2;
import androidx.lifecycle.ViewModelFactory;


import com.google.mediapipe.tasks.core.logging.a_2;
import com.qode.arengine.xr.R;

import app.widget.BaseActivity;

import app.chip.CheckedChangeHandler;

import devicereport.ReportActionListener;
import devicereport.ReportFunctionRef;
import devicereport.ReportSnapshot;
import devicereport.ReportViewModel;
import devicereport.ReportLabels;
import devicereport.LabeledValue;
import devicereport.ReportLoader;
import devicereport.ReportCounts;
import devicereport.LinkMessage;

import glasses.usb.LinkReport;


import app.ar.session.DeviceInfo;

import ui.Numbers;

import insets.ViewInsets;

///
/// The device report screen: the detected tracking, hands and display status, the device counts and the
/// report JSON, with an optional link check.
public final class DeviceReportActivity extends BaseActivity {

    public ReportViewModel model;
    /**
     * The last snapshot passed to show, possibly rebuilt with the model's link result; it stays
     * null until the first show.
     */
    public ReportSnapshot report;
    /**
     * Created only when the device has no touchscreen; while it is null both dispatch overrides go
     * straight to the normal dispatch.
     */
    public u_2 touchHandler;

    @Override public void onCreate(Bundle savedInstanceState) {
        androidx.activity.EdgeToEdge.a(this, new SystemBarStyle(new j0_2(0)), new SystemBarStyle(new j0_2(0)));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_report);
        ViewInsets.setInsetsListener(findViewById(R.id.report_root), new a_2(7));

        // All five buttons share one listener class, told apart by the index 0 to 4 given with
        // this screen.
        findViewById(R.id.report_back).setOnClickListener(new ReportActionListener(this, 0));
        findViewById(R.id.report_send).setOnClickListener(new ReportActionListener(this, 1));
        findViewById(R.id.report_share).setOnClickListener(new ReportActionListener(this, 2));
        findViewById(R.id.report_copy).setOnClickListener(new ReportActionListener(this, 3));
        findViewById(R.id.report_link_check).setOnClickListener(new ReportActionListener(this, 4));

        model = (ReportViewModel) new u_2(getViewModelStore(), (ViewModelFactory) w.getValue(), b()).h(ReportViewModel.class);

        // The Clear Lenses switch is shown only when the device has no touchscreen or the setting is
        // already on.
        CompoundButton clearLenses = findViewById(R.id.report_clear_lenses);
        clearLenses.setChecked(getApplicationContext().getSharedPreferences("arengine_glasses", MODE_PRIVATE)
                .getBoolean("clearLenses", false));
        // Example: a device without a touchscreen always sees the switch and its note; a touch
        // device sees them only when clearLenses is already stored as true.
        boolean hasTouchscreen = getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN);
        boolean clearLensesOn = getApplicationContext().getSharedPreferences("arengine_glasses", MODE_PRIVATE)
                .getBoolean("clearLenses", false);
        boolean mayClearLenses = !hasTouchscreen || clearLensesOn;
        clearLenses.setVisibility(mayClearLenses ? View.VISIBLE : View.GONE);
        findViewById(R.id.report_clear_lenses_note).setVisibility(
                mayClearLenses ? View.VISIBLE : View.GONE);
        clearLenses.setOnCheckedChangeListener(new CheckedChangeHandler(this, 1));

        // Each snapshot the model delivers is passed to show through the reference to this screen.
        model.getReportLoader(this).observe(new ReportFunctionRef(1, this, DeviceReportActivity.class, "show",
                "show(Lworks/ar/arengine/app/report/DeviceReportModel$Loaded;)V", 2));

        // Without a touchscreen, motion events are offered to a handler first and the switch takes focus.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN)) {
            touchHandler = new u_2(this);
            clearLenses.requestFocus();
        }
    }

    @Override public boolean dispatchTouchEvent(MotionEvent ev) {
        u_2 handler = touchHandler;
        // The normal dispatch runs only when there is no handler or the handler did not consume
        // the event.
        return (handler != null && handler.C(ev)) || super.dispatchTouchEvent(ev);
    }

    @Override public boolean dispatchGenericMotionEvent(MotionEvent ev) {
        u_2 handler = touchHandler;
        return (handler != null && handler.g(ev)) || super.dispatchGenericMotionEvent(ev);
    }

    @Override public void onDestroy() {
        // Clearing these leaves neither the loader nor the model holding a callback into this
        // destroyed screen.
        ReportLoader loader = model.reportLoader;
        if (loader != null) {
            loader.listener = null;
        }
        model.linkCallback = null;
        super.onDestroy();
    }

    /// Starts the intent in the default browser. Returns false when no browser is set as default or it
    /// cannot be started.
    public boolean startInBrowser(Intent intent) {
        // A browsable VIEW probe for an https address finds which activity would open an ordinary
        // web link by default.
        Intent probe = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        ActivityInfo activityInfo;
        try {
            ResolveInfo info = getPackageManager().resolveActivity(probe, PackageManager.MATCH_DEFAULT_ONLY);
            activityInfo = info != null ? info.activityInfo : null;
        } catch (RuntimeException e) {
            activityInfo = null;
        }
        String packageName = activityInfo != null ? activityInfo.packageName : null;
        String name = activityInfo != null ? activityInfo.name : null;
        // A resolver or chooser means there is no default browser.
        String browser = null;
        if (packageName != null && packageName.length() != 0 && !packageName.equals("android")
                && !packageName.equals("com.android.intentresolver")) {
            // A null activity name is treated as empty so the Resolver and Chooser checks can
            // still run.
            if (name == null) {
                name = "";
            }
            if (!kotlin.text.StringsKt.contains(name, "Resolver", false) && !kotlin.text.StringsKt.contains(name, "Chooser", false)) {
                browser = packageName;
            }
        }
        if (browser == null) {
            return false;
        }
        try {
            // The caller's intent is copied before setPackage, so only the copy is pinned to the
            // default browser and no chooser is involved.
            startActivity(new Intent(intent).setPackage(browser));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    public void show(ReportSnapshot loaded) {
        LinkReport linkResult = model.linkResult;
        // When the model holds a link result other than the snapshot's, the snapshot is rebuilt
        // with it, keeping its report, usbFound flag and extras.
        if (linkResult != null && loaded.linkResult != linkResult) {
            loaded = ReportViewModel.createSnapshot(loaded.report, loaded.usbFound, linkResult, loaded.extras);
        }
        ReportCounts counts = loaded.counts;
        report = loaded;
        DeviceInfo info = loaded.report;

        LabeledValue[] facets = {
                ReportLabels.labeled(R.string.report_tracking, ReportLabels.poseLabels, info.poseReason),
                ReportLabels.labeled(R.string.report_hands, ReportLabels.handsLabels, info.handsReason),
                ReportLabels.labeled(R.string.report_display, ReportLabels.displayLabels, info.displayReason),
        };
        int[] ids = {R.id.report_tracking_text, R.id.report_hands_text, R.id.report_display_text};
        int line = 0;
        // facets and ids are in the same order, so the counter pairs each label with its own text
        // view.
        for (LabeledValue facet : facets) {
            TextView view = findViewById(ids[line++]);
            // A nonzero resId is looked up as a string; a resId of 0 means the facet's text is
            // shown as it is.
            view.setText(facet.resId != 0 ? getString(facet.resId) : facet.text);
        }

        String deviceName = info.knownName;
        if (deviceName.length() == 0) {
            deviceName = getString(R.string.report_unknown_device);
        }
        ((TextView) findViewById(R.id.report_device_name)).setText(deviceName);
        ((TextView) findViewById(R.id.report_counts)).setText(kotlin.collections.CollectionsKt.joinToString(kotlin.collections.CollectionsKt.listOf(new String[]{
                getString(R.string.report_count_cameras, counts.cameras),
                getString(R.string.report_count_sensors, counts.sensors),
                getString(R.string.report_count_displays, counts.displays),
                getString(R.string.report_count_usb, counts.usb)}), "\n", "", "", -1, "...", null));

        ((TextView) findViewById(R.id.report_json)).setText(loaded.json);

        // Every show replaces the checking placeholder with the content, including the first one.
        findViewById(R.id.report_checking).setVisibility(View.GONE);
        findViewById(R.id.report_content).setVisibility(View.VISIBLE);

        // The link check button is shown when glasses were found on USB or once a link result exists.
        View linkButton = findViewById(R.id.report_link_check);
        TextView linkLine = findViewById(R.id.report_link_status);
        LinkReport result = loaded.linkResult;
        linkButton.setVisibility((loaded.usbFound || result != null)
                ? View.VISIBLE : View.GONE);
        linkButton.setEnabled(model.linkSession == null);
        // While a check runs the button is disabled and the status reads checking; onChecked is
        // set again here so the result reaches checked on this screen, since onDestroy cleared it
        // on any earlier one.
        if (model.linkSession != null) {
            linkLine.setText(R.string.report_link_checking);
            linkLine.setVisibility(View.VISIBLE);
            if (model.linkSession != null) {
                model.linkCallback = new ReportFunctionRef(1, this, DeviceReportActivity.class, "checked",
                        "checked(Lworks/ar/arengine/internal/glasses/LinkResult;)V", 3);
            }
        } else if (result != null) {
            LinkMessage message;
            // A refusal wins over a measurement; a measured result shows its rate as an integer,
            // otherwise the raw reading is shown, or a placeholder when it is empty.
            if (result.refused) {
                message = new LinkMessage(R.string.glasses_link_refused, null, null, 6);
            } else if (result.ok) {
                message = new LinkMessage(R.string.report_link_rate, Numbers.toInteger(result.rate), null, 4);
            } else {
                String reading = result.failure.length() == 0 ? "no reading" : result.failure;
                message = new LinkMessage(R.string.report_link_failed, null, reading, 2);
            }
            String text;
            // A message carries an integer or a text argument; the integer is tried first, and
            // with neither the string has no format arguments.
            if (message.intArg != null) {
                text = getString(message.resId, message.intArg);
            } else if (message.textArg != null) {
                text = getString(message.resId, message.textArg);
            } else {
                text = getString(message.resId);
            }
            linkLine.setText(text);
            linkLine.setVisibility(View.VISIBLE);
        } else {
            linkLine.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws the last snapshot, e.g. after a link result arrives; before the first show there is
     * none and nothing happens.
     */
    public static void redrawReport(DeviceReportActivity screen) {
        ReportSnapshot loaded = screen.report;
        if (loaded == null) {
            return;
        }
        screen.show(loaded);
    }
}
