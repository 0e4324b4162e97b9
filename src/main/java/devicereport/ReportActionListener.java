package devicereport;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.emoji2.text.q_2;

import app.bridge.CallbackDispatcher;

import com.qode.arengine.xr.R;

import files.FileUtils;

import glasses.usb.DeviceFinder;
import glasses.usb.GlassesLink;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Base64;
import java.util.zip.Deflater;

import kotlin.jvm.internal.Intrinsics;


import works.ar.arengine.app.report.DeviceReportActivity;

/**
 * One listener per button, chosen by action: 0 closes, 1 opens the report link, 2 shares the file,
 * 3 copies the text, and any other value runs the link check.
 */
public final class ReportActionListener implements View.OnClickListener {
    public final int action;
    public final DeviceReportActivity activity;

    // The activity with the action.
    public ReportActionListener(DeviceReportActivity activity,
    int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The default branch sits among the cases but still only takes values with no case of
        // their own.
        switch (action) {
        case 0:// Close.
            activity.finish();
        return;

        // Check the glasses link, then hand the result to the activity.
        default:
            q_2 info;
            GlassesLink session;
            ReportViewModel model = activity.model;
            // The activity's viewModel must be set before any click reaches here; a null model
            // throws.
            if (model == null) {
                Intrinsics.throwUninitializedPropertyAccessException("model");
                throw null;
            }
            // A check is already running, so a second click must not open a second session.
            if (model.linkSession != null) {
                return;
            }
            final android.view.View button =
                    activity.findViewById(R.id.report_link_check);
            final TextView status =
                    (TextView) activity.findViewById(R.id.report_link_status);
            // Two checks cannot run at once, so set the button off until the test is done.
            button.setEnabled(false);
            // Show the status text.
            status.setText(R.string.report_link_checking);
            status.setVisibility(android.view.View.VISIBLE);

            // Set what will run when the result comes.
            model.linkCallback = new ReportFunctionRef(1, activity,
                    DeviceReportActivity.class, "checked",
                    "checked(Lworks/ar/arengine/internal/glasses/LinkResult;)V", 0);

            if (model.linkSession != null) {
                return;
            }

            Context context;

            context = activity.getApplicationContext();
            Intrinsics.checkNotNull(context);

            // Open a link to the connected glasses if there are any, then start the check on it.
            if ((info = glasses.usb.DeviceFinder.findDevice(context, null)) != null &&
            (session = glasses.usb.DeviceFinder.createDevice(context, info)) != null) {
                // The session is stored before start, so clicks during the check return early
                // above, and onCleared can stop it.
                model.linkSession = session;
                session.start(null, 2000L,
                        new app.bridge.CallbackDispatcher(model, 2));
                return;
            }
            // Hide the check since there are no glasses to talk to.
            button.setVisibility(android.view.View.GONE);
            status.setVisibility(android.view.View.GONE);
        return;

        // Share the report as a file.
        case 2:
        if(((activity).report) != null) {
            String text = (activity).report.json;
            try {

                // FileProvider only hands out files under a path its configuration names, so this
                // folder must stay under the cache dir.
                File dir = new File(activity.getCacheDir(), "report");

                // Make the folder before the file is written into it.
                //noinspection ResultOfMethodCallIgnored
                dir.mkdirs();
                // The name is fixed, so each share overwrites the previous file.
                File file = new File(dir, "arengine-device-report.json");

                FileUtils.writeText(file, text, kotlin.text.Charsets.UTF_8);

                // The authority must match the declared provider; a mismatch throws
                // IllegalArgumentException, which the catch below logs.
                Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".report", file);

                Intent send = new Intent(Intent.ACTION_SEND).setType("application/json")
                        .putExtra( Intent.EXTRA_STREAM, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                Intrinsics.checkNotNullExpressionValue(send, "addFlags(...)");
                // The URI is also put in ClipData, which the read-permission flag covers for the
                // receiving app.
                send.setClipData(ClipData.newRawUri("arengine-device-report.json", uri));
                activity.startActivity(Intent.createChooser(send, activity.getString(R.string.report_share)));

            } catch (Exception e) {

                // Any failure, whether writing, the provider or starting the chooser, is only
                // logged; the user gets no message.
                Log.w("AREngine",  "report: the file could not be shared: " + e);

            }
        }
        return;

        case 3:
            // Copy the full report to the clipboard.
            if((activity).report != null) {
                String jsonText = (activity).report.json;
                if (jsonText != null) {
                    // getSystemService may return null, and then nothing is copied.
                    ClipboardManager clipboard =
                            (ClipboardManager) activity.getSystemService(ClipboardManager.class);
                    if (clipboard != null) {
                        try {
                            clipboard.setPrimaryClip(ClipData.newPlainText(
                                    activity.getString(R.string.report_title), jsonText));
                        } catch (RuntimeException exc) {
                            // Returning here skips the toast, so a refused copy is never reported
                            // as done.
                            Log.w("AREngine", "report: the clipboard refused the text: "+exc);
                            return;
                        }
                        // From API 33 the system shows its own copy confirmation, so the toast is
                        // only for older versions.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
                            Toast.makeText(activity, R.string.report_copied, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        return;

        case 1:// Open the report as a link in the user's browser.

            String link2;
            if ((activity).report != null ) {
                link2 = null;
                // fittedJson is null when no trimmed report fit the budget; that leads to the
                // too-large message.
                String fitted = (activity).report.fittedJson;

                // Compress the fitted JSON with raw deflate and carry it base64url-encoded in the link.
                if(fitted != null) {

                    // nowrap true gives raw deflate with no zlib header or checksum, so the reader
                    // must inflate it the same way.
                    java.util.zip.Deflater deflater = new java.util.zip.Deflater(java.util.zip.Deflater.BEST_COMPRESSION, true);
                    ByteArrayOutputStream out = new ByteArrayOutputStream();

                    try {
                        deflater.setInput(fitted.getBytes(kotlin.text.Charsets.UTF_8));
                        deflater.finish();
                        byte[] buf = new byte[8192];

                        // One deflate call may not drain all output, so keep going until the
                        // stream reports finished.
                        while (!deflater.finished()) {
                            int count = deflater.deflate(buf);
                            out.write(buf, 0, count);
                        }

                    } finally {
                        // end frees the deflater's native memory even when deflate throws.
                        deflater.end();
                    }

                    // A link longer than this is not opened.
                    String link = "https://report.example/report#v=1&r=" +
                            Base64.getUrlEncoder().withoutPadding().encodeToString(out.toByteArray());
                    // Base64 takes 4 characters per 3 bytes: 60000 compressed bytes give 80000
                    // characters plus the prefix, within the 100000 limit.
                    if(link.length() <= 100000) link2 = link;
                }

                // Print a message for the user instead of the report.
                if(link2 == null) {
                    TextView message =
                            (TextView) activity.findViewById(R.id.report_message);
                    message.setText(R.string.report_too_large);
                    message.setVisibility(android.view.View.VISIBLE);
                }
                // Open the link in the browser and hide the message.
                else {
                    android.content.Intent open = new android.content.Intent("android.intent.action.VIEW", android.net.Uri.parse(link2))
                            .addCategory("android.intent.category.BROWSABLE");

                    Intrinsics.checkNotNullExpressionValue(open, "addCategory(...)");
                    try {
                        // When startInBrowser returns false, the plain VIEW intent is started
                        // instead.
                        if (!activity.startInBrowser(open)) activity.startActivity(open);
                        (activity.findViewById(R.id.report_message)).setVisibility(android.view.View.GONE);
                    } catch (ActivityNotFoundException e) {
                        TextView message =
                                (TextView) activity.findViewById(R.id.report_message);
                        message.setText(R.string.report_no_browser);
                        message.setVisibility(android.view.View.VISIBLE);
                    } catch (RuntimeException exc) {
                        Log.w("AREngine", "report: the link could not be opened: "+ exc);
                        TextView message =
                                (TextView) activity.findViewById(R.id.report_message);
                        message.setText(R.string.report_too_large);
                        message.setVisibility(android.view.View.VISIBLE);
                    }
                }
            }
        return;
        }
    }



}
