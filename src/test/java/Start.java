/*
 * Launches one activity under Robolectric, configured by system properties, and lets its main
 * looper run for the wait time. It then prints the visible text of the window and of each showing
 * dialog, the latest toast and the next started activity, and saves a PNG of the window. The
 * recursive print helper walks the view tree depth first and serves both the window and the dialog
 * dumps.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as Android would, under Robolectric (README: "Start the app"). System properties:
 * activity (default the launcher), action, data, extras ("key=value,key=value"), wait (ms), shot (PNG path).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        String name = System.getProperty("activity", "works.ar.arengine.app.HomeActivity");
        Intent intent = new Intent(System.getProperty("action", Intent.ACTION_MAIN));
        // The data property defaults to empty, which leaves the intent without a data URI.
        if (!System.getProperty("data", "").isEmpty()) {
            intent.setData(Uri.parse(System.getProperty("data")));
        }
        // Splitting the empty default yields one empty piece, which the eq check drops, as it
        // drops any pair with no '=' or with '=' first. Only the first '=' splits, so "a=b=c,d"
        // adds the extra a with value "b=c" and ignores d.
        for (String pair : System.getProperty("extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        // A cast to a generic Class checks nothing at run time, so a class name that is not an
        // Activity gets past this line.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Wait defaults to 2000 ms. Each pass advances the looper's clock by 50 ms and sleeps 50
        // ms of real time, so both posted delays and work on other threads get to run.
        long end = System.currentTimeMillis() + Long.getLong("wait", 2000);
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        System.out.println("== " + name + (activity.isFinishing() ? " (finishing)" : ""));
        print(activity.getWindow().getDecorView());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("== dialog");
                print(dialog.getWindow().getDecorView());
            }
        }
        if (ShadowToast.shownToastCount() > 0) {
            System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            System.out.println("== started: " + next);
        }
        View root = activity.getWindow().getDecorView();
        // A decor view that was never laid out has zero width or height, and createBitmap rejects
        // a zero size, so each side is at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is made absolute so the printed line shows exactly where the PNG went.
        File shot = new File(System.getProperty("shot", "target/start.png")).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(shot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + shot);
    }

    /**
     * A view that is not VISIBLE is skipped together with its whole subtree. A TextView with empty
     * text prints nothing.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
