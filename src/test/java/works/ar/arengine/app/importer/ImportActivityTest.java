/*
 * Robolectric tests of ImportActivity. It takes a project package from an ACTION_VIEW or
 * ACTION_SEND intent, copies it under the cache's import folder, unpacks it into projects/<id>,
 * records a recent entry and starts XrStartActivity. Packages are built with Zips and either
 * written to external storage or served from content URIs. finish waits for the import thread and
 * drains the main looper so the screen shows the outcome. The tests cover a full import, one
 * message per refusal, cancelling mid-copy, an entry being replaced while the list keeps 30, and
 * the checks done before copying.
 */
package works.ar.arengine.app.importer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import app.bridge.Zips;
import app.recent.ProjectEntry;
import app.recent.RecentProjectStore;
import com.qode.arengine.xr.R;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import org.robolectric.android.controller.ActivityController;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import works.ar.arengine.app.HomeActivity;
import works.ar.arengine.app.xr.XrStartActivity;

@RunWith(RobolectricTestRunner.class)
public class ImportActivityTest {
    private static final String PROJECT = "works.ar.arengine.app.xr.PROJECT";
    private final Application app = RuntimeEnvironment.getApplication();

    private ImportActivity start(Intent intent) {
        return Robolectric.buildActivity(ImportActivity.class, intent.setClass(app, ImportActivity.class)).setup().get();
    }

    /**
     * JUnit creates a new test instance each time, and each view call bumps this counter, so a
     * test's first file is Demo0.arengine.
     */
    private int files;

    private Intent view(byte[] data) throws Exception {
        File file = Zips.file(app.getExternalFilesDir(null), "Demo" + files++ + ".arengine", data);
        return new Intent(Intent.ACTION_VIEW).setData(Uri.fromFile(file));
    }

    private static void finish(ImportActivity activity) throws InterruptedException {
        // Waits up to 20 s for the import thread, which is null when none started, then runs what
        // it posted to the main looper.
        if (activity.importThread != null) activity.importThread.join(20_000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(ImportActivity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Runs an import to its end and returns the project id passed to the next activity.
     */
    private String imported(Intent intent) throws Exception {
        ImportActivity activity = start(intent);
        finish(activity);
        return shadowOf(activity).getNextStartedActivity().getStringExtra(PROJECT);
    }

    private List<ProjectEntry> recents() {
        return new RecentProjectStore(new File(app.getCacheDir(), "projects")).load();
    }

    @Test
    public void importsAZipIntoAProjectFolderAndARecentEntryThenOpensItsXrStart() throws Exception {
        ImportActivity activity = start(view(Zips.project("=arengine.json",
                "{\"arengine\":1,\"project\":{\"name\":\"Demo\",\"id\":\"demo-1\"}}", "media/a.txt", "hello")));
        finish(activity);
        // After success the message still shows the unpacking step, with the bar determinate and
        // full at 1000.
        assertEquals(app.getString(R.string.import_unpacking), text(activity, R.id.import_message));
        assertFalse(activity.progressBar.isIndeterminate());
        assertEquals(1000, activity.progressBar.getProgress());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(XrStartActivity.class.getName(), next.getComponent().getClassName());
        String id = next.getStringExtra(PROJECT);
        assertTrue(activity.isFinishing());
        // Each import unpacks into its own folder, named by the id handed to XrStartActivity.
        File folder = new File(app.getCacheDir(), "projects/" + id);
        assertTrue(new File(folder, "project.json").isFile());
        assertEquals("hello", new String(java.nio.file.Files.readAllBytes(new File(folder, "media/a.txt").toPath())));
        ProjectEntry entry = recents().get(0);
        assertEquals(id, entry.id);
        assertEquals("Demo", entry.name);
        assertEquals("demo-1", entry.projectId);
        // The entry keeps the name of the file it came from; this is the test's first view call,
        // hence Demo0.
        assertEquals("Demo0.arengine", entry.fileName);
        // The temporary copy is gone once the import ends.
        assertEquals(0, new File(app.getCacheDir(), "import").list().length);

        // The new entry is home's first row, and tapping it must open the same project id.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) home.findViewById(R.id.home_recent)).getChildAt(0).performClick();
        assertEquals(id, shadowOf(home).getNextStartedActivity().getStringExtra(PROJECT));
    }

    @Test
    public void eachRefusalShowsItsOwnMessageTheHintForFormatErrorsAndAClose() throws Exception {
        byte[] good = Zips.project();
        byte[] link = Zips.central(Zips.central(Zips.project("link", "x"), "link", 4, 2, 0x0314), "link", 38, 4, 0xA1FF0000L);
        File projects = new File(app.getCacheDir(), "projects");
        // Each case holds an intent, the message it must produce, and whether the format hint
        // shows. Only empty, non-zip and non-project input shows the hint.
        Object[][] cases = {
            {new Intent(Intent.ACTION_VIEW), R.string.import_error_no_file, false},
            {view(new byte[0]), R.string.import_error_empty, true},
            {view("plain text".getBytes(StandardCharsets.UTF_8)), R.string.import_error_not_zip, true},
            {view(Zips.zip("manifest.json", Zips.MANIFEST)), R.string.import_error_not_project, true},
            {view(Zips.project("../evil", "x")), R.string.import_error_unsafe, false},
            {view(link), R.string.import_error_link, false},
            {view(Zips.project("a", "x", "a/b", "x")), R.string.import_error_duplicate, false},
            {view(Zips.end(good, 10, 2, 2049)), R.string.import_error_too_many, false},
            {view(Zips.central(good, "manifest.json", 24, 4, 1_000_001)), R.string.import_error_too_big, false},
            {view(Zips.central(good, "project.json", 16, 4, 0)), R.string.import_error_damaged, false},
            {view(Zips.project("arengine.json", "{\"arengine\":2}")), R.string.import_error_newer, false},
            {view(good), R.string.import_error_no_space, false},
            {new Intent(Intent.ACTION_VIEW).setData(Uri.fromFile(new File(app.getCacheDir(), "gone.arengine"))),
                R.string.import_error_unreadable, false},
        };
        for (Object[] c : cases) {
            boolean full = (int) c[1] == R.string.import_error_no_space;
            // In the no-space case, the projects folder, if present, is replaced by a one-byte
            // file, so no project folder can be created under it.
            if (full && projects.delete()) Files.write(projects.toPath(), new byte[1]);
            ImportActivity activity = start((Intent) c[0]);
            finish(activity);
            String message = app.getString((int) c[1]);
            assertEquals(message, app.getString(R.string.import_failed_title), text(activity, R.id.import_title));
            assertEquals(message, text(activity, R.id.import_message));
            // Each assertion is labelled with the expected message, so a failure names its case.
            assertEquals(message, (boolean) c[2] ? View.VISIBLE : View.GONE, activity.hintView.getVisibility());
            assertEquals(View.GONE, activity.progressBar.getVisibility());
            assertEquals(app.getString(R.string.close), text(activity, R.id.import_button));
            // On a refusal the button reads Close and finishes the activity without starting
            // anything.
            assertTrue(activity.actionButton.performClick());
            assertTrue(activity.isFinishing());
            assertEquals(message, null, shadowOf(activity).getNextStartedActivity());
            // Deletes the one-byte file so later cases start without a projects path.
            if (full) assertTrue(projects.delete());
            // No refusal may leave a project folder behind.
            assertTrue(message, projects.list() == null || projects.list().length == 0);
        }
    }

    @Test
    public void cancelWhileCopyingClosesAndLeavesNothingAndAnIntentMeanwhileIsIgnored() throws Exception {
        byte[] data = Zips.project();
        CountDownLatch reading = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        Uri uri = Uri.parse("content://files.test/doc/Demo.arengine");
        // This stream hands out the first 10 bytes. On every later read it signals reading and
        // blocks until release, holding the import mid-copy.
        shadowOf(app.getContentResolver()).registerInputStream(uri, new InputStream() {
            int at;

            @Override public int read() {
                // Single-byte reads throw, so the stream serves only bulk reads.
                throw new UnsupportedOperationException();
            }

            @Override public int read(byte[] buffer, int offset, int length) {
                if (at > 0) {
                    reading.countDown();
                    try {
                        release.await();
                    } catch (InterruptedException e) {
                        throw new AssertionError(e);
                    }
                }
                // The first read returns at most 10 bytes and later reads return the rest, each
                // capped by length and by what remains. Once nothing remains, the stream ends with
                // -1.
                int n = Math.min(Math.min(length, at == 0 ? 10 : data.length - at), data.length - at);
                if (n <= 0) return -1;
                System.arraycopy(data, at, buffer, offset, n);
                at += n;
                return n;
            }
        });
        AtomicBoolean opened = new AtomicBoolean();
        Uri other = Uri.parse("content://files.test/doc/Other.arengine");
        // Marks opened if anything reads the second document.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(other, () -> {
            opened.set(true);
            return new java.io.ByteArrayInputStream(data);
        });
        ActivityController<ImportActivity> controller = Robolectric.buildActivity(ImportActivity.class,
                new Intent(Intent.ACTION_SEND).setClass(app, ImportActivity.class).putExtra(Intent.EXTRA_STREAM, uri)).setup();
        ImportActivity activity = controller.get();
        // The test goes on only once the importer is blocked on its second read, so the screen is
        // checked during copying.
        assertTrue(reading.await(20, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.import_copying), text(activity, R.id.import_message));
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        assertEquals(app.getString(R.string.cancel), text(activity, R.id.import_button));
        Thread running = activity.importThread;

        // A new intent arriving mid-import must keep the same thread and never open the other
        // document.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, other));
        assertEquals(running, activity.importThread);
        activity.actionButton.performClick();
        assertTrue(activity.isFinishing());
        // Releasing the stream after cancel lets the thread end. It must then leave no copy, no
        // project and no started activity.
        release.countDown();
        finish(activity);
        assertFalse(opened.get());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertEquals(0, new File(app.getCacheDir(), "import").list().length);
        String[] projects = new File(app.getCacheDir(), "projects").list();
        assertTrue(projects == null || projects.length == 0);
    }

    @Test
    public void theSameProjectReplacesItsEntryKeepingItsScaleAndTheListKeepsTheNewest30() throws Exception {
        File projects = new File(app.getCacheDir(), "projects");
        ArrayList<ProjectEntry> old = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            // openedAtMs runs from 30 down to 1, so old-0 is newest and old-29 oldest. Only old-5
            // shares projectId demo-1 with the first import.
            old.add(new ProjectEntry("old-" + i, "Old", i == 5 ? "demo-1" : "p-" + i, "", 30 - i, "old.arengine"));
            Zips.file(new File(projects, "old-" + i), "project.json", "{}".getBytes(StandardCharsets.UTF_8));
        }
        Zips.file(new File(projects, "old-5"), "viewer-scale.txt", "80".getBytes(StandardCharsets.UTF_8));
        new RecentProjectStore(projects).save(old);

        // Importing demo-1 replaces old-5: its viewer-scale.txt reaches the new folder, its own
        // folder is deleted, and the list stays at 30.
        String first = imported(view(Zips.project("arengine.json", "{\"arengine\":1,\"projectId\":\"demo-1\"}")));
        assertEquals("80", new String(Files.readAllBytes(new File(projects, first + "/viewer-scale.txt").toPath()), StandardCharsets.UTF_8));
        assertFalse(new File(projects, "old-5").exists());
        // A second, different project makes 31 entries, so the oldest, old-29, is dropped along
        // with its folder.
        String second = imported(view(Zips.project()));

        List<ProjectEntry> entries = recents();
        assertEquals(30, entries.size());
        assertEquals(second, entries.get(0).id);
        assertEquals(first, entries.get(1).id);
        // The expected order is second, first, old-0 to old-4, then old-6 to old-28: 2 + 5 + 23 =
        // 30.
        assertEquals("old-0", entries.get(2).id);
        assertEquals("old-28", entries.get(29).id);
        for (ProjectEntry entry : entries) assertFalse(entry.id.equals("old-5"));
        assertFalse(new File(projects, "old-29").exists());
        assertTrue(new File(projects, "old-28").exists());
    }

    /**
     * Content provider that answers any query with a display name and a size of 2,214,592,513
     * bytes. It supports nothing else.
     */
    public static final class SizedProvider extends ContentProvider {
        @Override public boolean onCreate() {
            return true;
        }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"_display_name", "_size"});
            cursor.addRow(new Object[] {"Huge.arengine", 2_214_592_513L});
            return cursor;
        }

        @Override public String getType(Uri uri) {
            return null;
        }

        @Override public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void beforeCopyingSweepsOldCopiesAndRefusesASizeOverTheLimit() throws Exception {
        File stale = Zips.file(new File(app.getCacheDir(), "import/stale"), "package.zip", new byte[1]);
        File fresh = Zips.file(new File(app.getCacheDir(), "import/fresh"), "package.zip", new byte[1]);
        // stale is dated 11 minutes back, file and folder both, while fresh keeps the current
        // time; the sweep must remove only stale.
        long old = System.currentTimeMillis() - 11 * 60_000;
        assertTrue(stale.setLastModified(old) && stale.getParentFile().setLastModified(old));
        Robolectric.setupContentProvider(SizedProvider.class, "sized.test");
        ImportActivity activity = start(new Intent(Intent.ACTION_VIEW, Uri.parse("content://sized.test/huge")));
        finish(activity);
        // The provider's reported size alone leads to the too-big refusal.
        assertEquals(app.getString(R.string.import_error_too_big), text(activity, R.id.import_message));
        assertFalse(stale.getParentFile().exists());
        assertTrue(fresh.exists());
    }
}
