/*
 * Runs the native engine's self-test once in onCreate and logs each output line: at error level if
 * it contains "FAILED" or "WRONG", at info level otherwise. It shows the full self-test text on
 * screen, then reads the native version, logs it and shows it through a format string.
 */
package works.ar.arengine.app;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.activity.j0_2;
import androidx.activity.SystemBarStyle;
import androidx.activity.EdgeToEdge;

import com.google.mediapipe.tasks.core.logging.a_2;
import com.qode.arengine.xr.R;

import app.widget.BaseActivity;

import insets.ViewInsets;


import works.ar.arengine.ArEngine;

/**
 * Shows the native engine's self-test output and version.
 */
public final class MainActivity extends BaseActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        EdgeToEdge.a(this, new SystemBarStyle(new j0_2(0)), new SystemBarStyle(new j0_2(0)));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        View root = findViewById(R.id.root);
        ViewInsets.setInsetsListener(root, new a_2(16));

        // Runs synchronously on the UI thread during onCreate, so the screen waits until it
        // returns.
        String selfTest = ArEngine.INSTANCE.selfTest();
        java.util.Iterator lines = kotlin.text.StringsKt.lineSequence(selfTest).iterator();
        while (lines.hasNext()) {
            String line = (String) lines.next();
            // The match is case-sensitive, so "matrix: FAILED" logs as an error while "failed"
            // logs as info.
            boolean wrong = kotlin.text.StringsKt.contains(line, "FAILED", false) || kotlin.text.StringsKt.contains(line, "WRONG", false);
            if (wrong) {
                Log.e("AREngine", line);
            } else {
                Log.i("AREngine", line);
            }
        }

        TextView selfTestView = findViewById(R.id.self_test);
        // The full text is shown whether or not any line failed.
        selfTestView.setText(selfTest);

        String version = ArEngine.INSTANCE.version();
        Log.i("AREngine", "AREngine native version " + version);

        TextView versionView = findViewById(R.id.version);
        versionView.setText(getString(R.string.native_version, version));
    }
}
