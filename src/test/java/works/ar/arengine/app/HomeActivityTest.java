/*
 * Robolectric tests of the home screen. They cover the numbered steps, the recent-projects list
 * read from recent.json under the cache's projects folder, opening a picked document, removing
 * projects by long press or swipe, and a file list driven by keys and a controller on devices
 * without a touchscreen. Static helpers build that folder on disk, start HomeActivity and drain
 * its main looper, and search the view tree. assertRemoved checks a removal on screen, on disk and
 * in the store, and both removal tests share it. NoTouchMode and WindowFocus make Robolectric
 * behave like a device with no touchscreen.
 */
package works.ar.arengine.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.LinearLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import android.app.ActivityThread;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.ForType;
import android.content.res.Resources;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import works.ar.arengine.app.importer.ImportActivity;
import works.ar.arengine.app.xr.XrStartActivity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.qode.arengine.xr.R;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * Root shared with the app's store: one folder per project id, plus recent.json.
     */
    static File projects() {
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), "projects");
    }

    static void write(File file, String text) throws Exception {
        // Parent folders are created first, so nested paths such as "p-garden/thumb.png" can be
        // written into an empty cache.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Three projects, newest first: Garden with a thumbnail, Lost whose folder is gone, and an unnamed one. */
    static void threeProjects() throws Exception {
        // openedAtMs values of 3, 2 and 1 order the entries newest first. Lost gets no folder, so
        // its row is marked missing. The blank entry's name is a space plus a no-break space,
        // which the screen must show as unnamed.
        write(new File(projects(), "recent.json"), "[\n"
            + "{\"id\":\"p-garden\",\"name\":\"Garden\",\"projectId\":\"g1\",\"thumbnail\":\"thumb.png\",\"openedAtMs\":3,\"fileName\":\"garden.arengine\"},\n"
            + "{\"id\":\"p-lost\",\"name\":\"Lost\",\"projectId\":\"g2\",\"thumbnail\":\"\",\"openedAtMs\":2,\"fileName\":\"lost.arengine\"},\n"
            + "{\"id\":\"p-blank\",\"name\":\" \\u00a0\",\"projectId\":\"\",\"thumbnail\":\"\",\"openedAtMs\":1,\"fileName\":\"blank.arengine\"}\n]\n");
        write(new File(projects(), "p-garden/project.json"), "{}");
        write(new File(projects(), "p-blank/project.json"), "{}");
        // A real PNG, so Garden's row has a decodable thumbnail to load.
        Bitmap thumb = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(new File(projects(), "p-garden/thumb.png"))) {
            thumb.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static HomeActivity home() {
        // Started like a launcher tap, then the main looper is drained so work posted during setup
        // has run before the test looks.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClass(RuntimeEnvironment.getApplication(), HomeActivity.class);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        idle();
        return home;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 10 seconds. Each round sleeps 10 ms so background threads progress, then
        // drains the main looper so whatever they posted is applied.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
            idle();
        }
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsNumberedStepsAndRecentProjects() throws Exception {
        threeProjects();
        HomeActivity home = home();
        TextView step2 = home.findViewById(R.id.home_step2);
        // The step number is followed by three spaces before the step's text.
        assertEquals("2   " + home.getString(R.string.home_step2), step2.getText().toString());
        Spanned spans = (Spanned) step2.getText();
        // The gold colour and the bold style cover only the first character, the digit, so the
        // span ends at 1.
        ForegroundColorSpan gold = spans.getSpans(0, 1, ForegroundColorSpan.class)[0];
        assertEquals(home.getColor(R.color.arengine_gold), gold.getForegroundColor());
        assertEquals(1, spans.getSpanEnd(gold));
        assertEquals(Typeface.BOLD, spans.getSpans(0, 1, StyleSpan.class)[0].getStyle());

        ViewGroup list = home.findViewById(R.id.home_recent);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_recent_title).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.home_empty).getVisibility());
        assertEquals(3, list.getChildCount());
        assertEquals("Garden", text(list.getChildAt(0), R.id.recent_name));
        assertEquals("garden.arengine", text(list.getChildAt(0), R.id.recent_file));
        assertEquals("Lost", text(list.getChildAt(1), R.id.recent_name));
        // Lost's folder does not exist, so the file line shows the missing text instead of
        // lost.arengine.
        assertEquals(home.getString(R.string.home_missing), text(list.getChildAt(1), R.id.recent_file));
        assertEquals(home.getString(R.string.project_unnamed), text(list.getChildAt(2), R.id.recent_name));
        assertEquals("blank.arengine", text(list.getChildAt(2), R.id.recent_file));
        ImageView thumb = list.getChildAt(0).findViewById(R.id.recent_thumb);
        // The scale type is applied later, so the test waits for it instead of checking at once.
        await(() -> thumb.getScaleType() == ImageView.ScaleType.CENTER_CROP);
    }

    @Test
    public void withNoProjectsShowsTheEmptyViewOnly() {
        HomeActivity home = home();
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_empty).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.home_recent).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.home_recent_title).getVisibility());
    }

    @Test
    public void openPicksADocumentAndHandsItToImport() {
        HomeActivity home = home();
        home.findViewById(R.id.home_open).performClick();
        // peek leaves the picker request queued, so receiveResult can answer it.
        Intent pick = shadowOf(home).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        assertEquals("*/*", pick.getType());
        Uri picked = Uri.parse("content://com.example.docs/document/demo.arengine");
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        idle();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(ImportActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(picked, opened.getData());
        // The import screen must be given read access to the picked document.
        assertTrue((opened.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        home.findViewById(R.id.home_open).performClick();
        pick = shadowOf(home).peekNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(pick, Activity.RESULT_CANCELED, null);
        idle();
        Intent after = shadowOf(home).getNextStartedActivity();
        // A cancelled pick starts nothing: either no intent is recorded, or one without a
        // component.
        assertTrue(after == null || after.getComponent() == null);
    }

    @Test
    public void tappingARowOpensItsProjectOrSaysItIsMissing() throws Exception {
        threeProjects();
        HomeActivity home = home();
        ViewGroup list = home.findViewById(R.id.home_recent);
        list.getChildAt(0).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(XrStartActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("p-garden", opened.getStringExtra("works.ar.arengine.app.xr.PROJECT"));

        list.getChildAt(1).performClick();
        // A missing project starts no activity and only shows a toast.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(home.getString(R.string.home_missing), ShadowToast.getTextOfLatestToast());
    }

    static String recentJson() throws Exception {
        return new String(Files.readAllBytes(new File(projects(), "recent.json").toPath()), StandardCharsets.UTF_8);
    }

    static TextView shown(View root, String text) {
        // Depth-first search for the first TextView whose text equals text exactly; returns null
        // when none matches.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = shown(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void assertRemoved(HomeActivity home, String id, String name, int rowsLeft) throws Exception {
        ViewGroup list = home.findViewById(R.id.home_recent);
        // The adapter already counts only the remaining rows while the removal message is still on
        // screen.
        assertEquals(rowsLeft, home.adapter.getItemCount());
        String removed = home.getString(R.string.home_removed, name);
        assertNotNull(shown(home.getWindow().getDecorView(), removed));
        // The bar goes once its time is up, even after a garbage collection.
        System.gc();
        // Advances the main looper's clock by three seconds, so the message's timeout has passed.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(shown(home.getWindow().getDecorView(), removed));
        // The folder is deleted off the main thread, so the test waits for it before checking the
        // list file and the store.
        await(() -> !new File(projects(), id).exists());
        assertFalse(recentJson().contains(id));
        // Reloading through the activity's store shows the removal was written to disk, not only
        // applied to the adapter.
        assertEquals(rowsLeft, home.store.load().size());
        for (int i = 0; i < list.getChildCount(); i++) {
            assertFalse(name.equals(text(list.getChildAt(i), R.id.recent_name)));
        }
    }

    @Test
    public void longPressAsksThenRemovesEveryRowOfTheProject() throws Exception {
        threeProjects();
        String json = recentJson();
        // Appends a copy of the Garden entry. substring(2, ...) starts after "[\n" and ends at the
        // first closing brace, which works because the entries hold no nested objects. This gives
        // Garden two of four rows.
        write(new File(projects(), "recent.json"), json.replace("\n]", ",\n" + json.substring(2, json.indexOf('}') + 1) + "\n]"));
        HomeActivity home = home();
        ViewGroup list = home.findViewById(R.id.home_recent);
        assertEquals(4, list.getChildCount());
        assertTrue(list.getChildAt(0).performLongClick());
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.home_remove_title, "Garden"), shadowOf(ask).getTitle().toString());
        // Choosing the negative button keeps both Garden rows and the folder.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(4, home.adapter.getItemCount());
        assertTrue(new File(projects(), "p-garden").exists());

        list.getChildAt(0).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming removes every row with Garden's id, so 4 rows drop to 2.
        assertRemoved(home, "p-garden", "Garden", 2);
    }

    @Test
    public void swipingARowRemovesItAtOnce() throws Exception {
        threeProjects();
        HomeActivity home = home();
        ViewGroup list = home.findViewById(R.id.home_recent);
        View row = list.getChildAt(2);
        // Vertical middle of the third row, the unnamed project.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A drag from near the left edge to 5 px short of the right edge, with one MOVE every 16
        // ms.
        float[] xs = {10, 40, 90, 160, 240, list.getWidth() - 5};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, action, xs[i], y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + xs.length * 16, MotionEvent.ACTION_UP, xs[xs.length - 1], y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // A swipe removes the row without the confirmation dialog a long press shows.
        assertNull(ShadowDialog.getLatestDialog());
        assertRemoved(home, "p-blank", home.getString(R.string.project_unnamed), 2);
    }

    static File external() {
        return RuntimeEnvironment.getApplication().getExternalFilesDir(null);
    }

    @Test
    @Config(shadows = {NoTouchMode.class, WindowFocus.class})
    public void withoutTouchscreenListsProjectFilesToPickWithKeysAndController() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN, false);
        // The test expects only regular files ending in .arengine, in any letter case. notes.txt
        // and the folder.arengine directory are left out.
        for (String name : new String[] {"b.AREngine", "a.arengine", "notes.txt", "C.arengine"}) {
            write(new File(external(), name), "x");
        }
        new File(external(), "folder.arengine").mkdirs();
        // A device without a touchscreen is never in touch mode (config_defaultInTouchMode is false there).
        ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(false);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        idle();
        View open = home.findViewById(R.id.home_open);
        // Out of touch mode, the Open button holds focus at start, so keys and a controller have a
        // starting point.
        assertTrue(open.isFocused());
        LinearLayout panel = home.findViewById(R.id.home_files);
        assertEquals(View.GONE, panel.getVisibility());

        // Controller button A on Open shows the file panel instead of launching the document
        // picker.
        assertTrue(home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A)));
        assertNull(shadowOf(home).peekNextStartedActivityForResult());
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(home.getString(R.string.home_files_where, external().getAbsolutePath()),
            ((TextView) home.findViewById(R.id.home_files_where)).getText().toString());
        // Names are sorted ignoring case: a, b, then C. A case-sensitive sort would have put C
        // first.
        assertEquals(Arrays.asList("a.arengine", "b.AREngine", "C.arengine"), buttons(panel));
        // The panel's first child is not a file button, so child 1, the first file, takes focus.
        assertTrue(panel.getChildAt(1).isFocused());

        write(new File(external(), "B2.arengine"), "x");
        // Pausing and resuming must rescan the folder and pick up the new file.
        controller.pause().resume();
        idle();
        // b.AREngine precedes B2.arengine because, ignoring case, '.' sorts before '2'.
        assertEquals(Arrays.asList("a.arengine", "b.AREngine", "B2.arengine", "C.arengine"), buttons(panel));

        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties pp = new MotionEvent.PointerProperties();
        pp.id = 0;
        pp.toolType = MotionEvent.TOOL_TYPE_UNKNOWN;
        MotionEvent.PointerCoords down = new MotionEvent.PointerCoords();
        // A HAT_Y of 1 is down on a joystick source; it moves focus from the first file button to
        // the second.
        down.setAxisValue(MotionEvent.AXIS_HAT_Y, 1f);
        MotionEvent stick = MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 1, new MotionEvent.PointerProperties[] {pp},
            new MotionEvent.PointerCoords[] {down}, 0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_JOYSTICK, 0);
        assertTrue(home.dispatchGenericMotionEvent(stick));
        assertTrue(panel.getChildAt(2).isFocused());

        home.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        home.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // After the tap, the started intent carries b.AREngine, the file whose button had focus.
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(ImportActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.fromFile(new File(external(), "b.AREngine")), opened.getData());
    }

    /** The framework setting of a device without a touchscreen: views start out of touch mode. */
    @Implements(Resources.class)
    public static class NoTouchMode extends ShadowResources {
        @RealObject Resources real;

        @Implementation
        protected boolean getBoolean(int id) {
            // Reports false for the default-touch-mode flag and answers every other id from the
            // real Resources.
            return id != com.android.internal.R.bool.config_defaultInTouchMode
                && reflector(Direct.class, real).getBoolean(id);
        }

        @ForType(Resources.class)
        interface Direct {
            /**
             * Direct calls the real method past this shadow, so the lookup does not recurse into
             * getBoolean here.
             */
            @org.robolectric.util.reflector.Direct
            boolean getBoolean(int id);
        }
    }

    /** An activity's focus is its window's, as on a device (Robolectric's own shadow keeps a field instead). */
    @Implements(Activity.class)
    public static class WindowFocus extends ShadowActivity {
        @RealObject Activity real;

        @Implementation
        @Override
        protected View getCurrentFocus() {
            // Focus is read from the window, so the activity reports whatever view the view tree
            // actually focused.
            return real.getWindow().getCurrentFocus();
        }
    }

    static List<String> buttons(LinearLayout panel) {
        List<String> names = new ArrayList<>();
        // Starts at 1 to skip the panel's first child, then reads each file button's label in
        // order.
        for (int i = 1; i < panel.getChildCount(); i++) names.add(((Button) panel.getChildAt(i)).getText().toString());
        return names;
    }
}
