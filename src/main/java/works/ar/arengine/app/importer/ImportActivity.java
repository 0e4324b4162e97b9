/*
 * Takes the file's URI from a VIEW intent's data or a SEND intent's stream extra. It resets the
 * screen to a copying state and runs an ActivityTask for that URI on a worker thread. The
 * cancelled flag is cleared before each start and set by the button and by onDestroy. showError
 * swaps the progress view for a title, a message and, for format errors, a hint, and the button
 * then reads close.
 */
package works.ar.arengine.app.importer;

import app.bridge.ActivityTask;
import app.bridge.ImportError;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.Api33Impl;
import kotlin.NoWhenBranchMatchedException;

import com.qode.arengine.xr.R;

import app.widget.BaseActivity;


import java.util.concurrent.atomic.AtomicBoolean;


///
/// Receives a file by VIEW or SEND, imports it on a worker thread and shows the progress or the reason
/// the import was refused.
public final class ImportActivity extends BaseActivity {
    public TextView titleView;
    public TextView messageView;
    public TextView hintView;
    public ProgressBar progressBar;
    public Button actionButton;

    /**
     * Atomic and public because the task is given this activity while the flag is written on the
     * main thread; it is reset to false at each start.
     */
    public final AtomicBoolean cancelled = new AtomicBoolean(false);
    /**
     * Holds the last started thread; onNewIntent checks isAlive on it to decide whether a new
     * intent may start an import.
     */
    public Thread importThread;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import);
        titleView = findViewById(R.id.import_title);
        messageView = findViewById(R.id.import_message);
        hintView = findViewById(R.id.import_hint);
        progressBar = findViewById(R.id.import_progress);
        actionButton = findViewById(R.id.import_button);
        actionButton.setOnClickListener(v -> {
            // Stops a running import and closes the screen.
            cancelled.set(true);
            finish();
        });
        // Only a fresh creation starts an import; after a recreation savedInstanceState is
        // non-null and the intent is not imported again.
        if (savedInstanceState == null) {
            startImport(getIntent());
        }
    }

    @Override public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current even when a running import means the new intent is
        // otherwise ignored.
        setIntent(intent);
        // An import already running ignores the new intent.
        if (importThread != null && importThread.isAlive()) {
            return;
        }
        startImport(intent);
    }

    @Override public void onDestroy() {
        // Marks the import as cancelled when the screen goes away, as the button does but without
        // calling finish.
        cancelled.set(true);
        super.onDestroy();
    }

    public void startImport(Intent intent) {
        Uri uri;
        if (Intent.ACTION_SEND.equals(intent.getAction())) {
            Object stream;
            // From API 34 the stream extra is read through a helper; on older releases the untyped
            // extra is kept only when it really is a Uri, so the cast below cannot fail.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                stream = Api33Impl.c(intent);
            } else {
                stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (!(stream instanceof Uri)) {
                    stream = null;
                }
            }
            uri = (Uri) stream;
        } else {
            uri = intent.getData();
        }
        // A missing URI fails at once with the unreadable kind and a fixed message, and no thread
        // is started.
        if (uri == null) {
            showError(ImportError.UNREADABLE,
                    getString(R.string.import_error_no_file),
                    "no URI");
            return;
        }

        titleView.setText(R.string.import_title);
        messageView.setText(R.string.import_copying);
        hintView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setIndeterminate(true);
        actionButton.setText(R.string.cancel);

        // Cleared here because a cancel from an earlier import would otherwise still be set for
        // the new one.
        cancelled.set(false);
        String type = intent.getType() != null ? intent.getType() : "no type";
        Log.i("AREngine", "import: " + uri + " (" + type + ")");
        // The returned thread is kept so a later intent can see whether this import is still
        // alive.
        importThread = kotlin.concurrent.ThreadsKt.thread(true, false, null, "AREngineImport", -1, new ActivityTask(this, uri, 0));
    }

    public void showError(ImportError error, String message, String detail) {
        Log.w("AREngine", "import: refused (" + error + "): " + detail);
        titleView.setText(R.string.import_failed_title);
        // A caller-given message wins; only when it is null is the text picked by the error's
        // ordinal, e.g. ordinal 1 gives the not-a-zip string. Ordinals 11 and 12 share the
        // unreadable text, and any other ordinal throws.
        if (message == null) {
            int resId;
            switch (error.ordinal()) {
                case 0:
                    resId = R.string.import_error_empty;
                    break;
                case 1:
                    resId = R.string.import_error_not_zip;
                    break;
                case 2:
                    resId = R.string.import_error_not_project;
                    break;
                case 3:
                    resId = R.string.import_error_unsafe;
                    break;
                case 4:
                    resId = R.string.import_error_link;
                    break;
                case 5:
                    resId = R.string.import_error_duplicate;
                    break;
                case 6:
                    resId = R.string.import_error_too_many;
                    break;
                case 7:
                    resId = R.string.import_error_too_big;
                    break;
                case 8:
                    resId = R.string.import_error_damaged;
                    break;
                case 9:
                    resId = R.string.import_error_newer;
                    break;
                case 10:
                    resId = R.string.import_error_no_space;
                    break;
                case 11:
                case 12:
                    resId = R.string.import_error_unreadable;
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            message = getString(resId);
        }
        messageView.setText(message);
        // The format explanation is shown only for errors about the file's format.
        hintView.setVisibility(error == ImportError.NOT_A_ZIP
                || error == ImportError.NOT_A_PROJECT
                || error == ImportError.EMPTY
                ? View.VISIBLE : View.GONE);
        hintView.setText(R.string.import_what);
        // The progress bar is hidden; the button keeps its listener, so close still sets cancelled
        // and finishes the screen.
        progressBar.setVisibility(View.GONE);
        actionButton.setText(R.string.close);
    }
}
