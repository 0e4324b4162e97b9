/*
 * Builds the About screen: it sets edge-to-edge system bars, inflates the layout, fills in a
 * version label and the bundled notices text, and wires three buttons to one click-listener class
 * told apart by an index. On devices without a touchscreen, onCreate creates a controller, and
 * both dispatch overrides hand events to it before normal view dispatch. Until onCreate has run,
 * or on touchscreen devices, the controller stays null and events go straight to the platform.
 */
package works.ar.arengine.app;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.activity.j0_2;
import androidx.activity.SystemBarStyle;
import androidx.emoji2.text.u_2;

import com.google.mediapipe.tasks.core.logging.a_2;
import com.qode.arengine.xr.R;

import app.widget.BaseActivity;

import java.io.InputStream;

import ui.ViewUtils;

import insets.ViewInsets;

import screen.AboutClickListener;

/**
 * The About screen — app version, the bundled open-source notices read from
 * {@code assets/THIRD_PARTY_NOTICES.md}, and the self-test and device-report
 * links.
 */
public final class AboutActivity extends BaseActivity {
    /**
     * Stays null unless the device lacks a touchscreen, so every use below checks for null first.
     */
    public u_2 controller;

    @Override
    public final boolean dispatchGenericMotionEvent(MotionEvent ev) {
        u_2 controller = this.controller;
        // A true result consumes the event, and the view hierarchy never receives it.
        if (controller != null && controller.g(ev))
            return true;
        return super.dispatchGenericMotionEvent(ev);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        u_2 controller = this.controller;
        // Short-circuits, so super dispatch runs only when there is no controller or the
        // controller returned false.
        return controller != null && controller.C(ev) || super.dispatchTouchEvent(ev);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        androidx.activity.EdgeToEdge.a(this, new SystemBarStyle(new j0_2(0)), new SystemBarStyle(new j0_2(0)));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        ViewInsets.setInsetsListener(findViewById(R.id.about_root), new a_2(14));

        ((TextView) findViewById(R.id.about_version))
                .setText(getString(R.string.about_version, "0.1.8"));

        // The same listener class serves all three buttons; the second argument (0, 1, 2) selects
        // the action per button.
        findViewById(R.id.about_back).setOnClickListener(new AboutClickListener(this, 0));
        findViewById(R.id.about_selftest).setOnClickListener(new AboutClickListener(this, 1));
        findViewById(R.id.about_device_report).setOnClickListener(new AboutClickListener(this, 2));

        // Read the bundled notices file. A missing or unreadable file
        // renders as an empty box rather than a crash.
        String notices = "";
        try (InputStream in = getAssets().open("THIRD_PARTY_NOTICES.md")) {
            // The whole asset is read into memory and decoded as UTF-8; try-with-resources closes
            // the stream even if reading throws.
            notices = new String(ViewUtils.readAllBytes(in), kotlin.text.Charsets.UTF_8);
        } catch (Exception e) {
            // no bundled notices, empty display
        }
        ((TextView) findViewById(R.id.about_notices_text)).setText(notices);

        // Focusing the device-report button gives key and focus navigation a starting point when
        // there is no touch input.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN)) {
            controller = new u_2(this);
            findViewById(R.id.about_device_report).requestFocus();
        }
    }
}
