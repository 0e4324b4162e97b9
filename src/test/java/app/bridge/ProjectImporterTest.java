package app.bridge;

import static app.bridge.Zips.central;
import static app.bridge.Zips.end;
import static app.bridge.Zips.project;
import static app.bridge.Zips.zip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import kotlin.jvm.internal.Ref;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import ui.ImportResult;
import works.ar.arengine.app.importer.ImportActivity;

@RunWith(RobolectricTestRunner.class)
public class ProjectImporterTest {
    private ImportActivity activity;
    private File dir;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(ImportActivity.class, new Intent()).setup().get();
        dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "projects");
    }

    private ImportResult unpack(byte[] data) throws Exception {
        return unpack(Zips.file(dir.getParentFile(), "package.zip", data));
    }

    private ImportResult unpack(File zip) {
        return new ProjectImporter().unpackProject(zip, new File(dir, "p"),
                new EventLogSink(new ProgressReporter(new Ref.LongRef(), activity), 0), new TaskRunner(activity, 0));
    }

    private void refused(ImportError kind, String detail, byte[] data) throws Exception {
        ImportResult result = unpack(data);
        assertTrue(detail, result instanceof ImportFailure);
        assertEquals(detail, kind, ((ImportFailure) result).error);
        assertTrue(((ImportFailure) result).detail, ((ImportFailure) result).detail.contains(detail));
        assertFalse(new File(dir, "p.part").exists());
        assertFalse(new File(dir, "p").exists());
    }

    @Test
    public void refusesEachBrokenPackageWithItsOwnKind() throws Exception {
        byte[] good = project();
        refused(ImportError.EMPTY, "empty", new byte[0]);
        refused(ImportError.NOT_A_ZIP, "no zip signature", "plain text, not a zip".getBytes(StandardCharsets.UTF_8));
        refused(ImportError.NOT_A_ZIP, "no end of central directory", java.util.Arrays.copyOf(good, 40));
        refused(ImportError.NOT_A_PROJECT, "an empty zip", zip());
        refused(ImportError.NOT_A_PROJECT, "no manifest.json and project.json", zip("manifest.json", Zips.MANIFEST));
        refused(ImportError.NOT_A_PROJECT, "not an AR Works manifest",
                zip("manifest.json", "{\"worksFormat\":2,\"assets\":[]}", "project.json", "{}"));
        refused(ImportError.NOT_A_PROJECT, "not a document", zip("manifest.json", Zips.MANIFEST, "project.json", "[]"));
        for (String name : new String[] {"../evil", "/abs", "a\\b", "c:x", "a//b", "bell\u0007"}) {
            refused(ImportError.UNSAFE_PATH, "unsafe name", project(name, "x"));
        }
        byte[] link = central(project("link", "target"), "link", 4, 2, 0x0314);
        refused(ImportError.LINK_ENTRY, "is a link", central(link, "link", 38, 4, 0xA1FF0000L));
        refused(ImportError.DUPLICATE, "x1 twice", central(project("x1", "a", "x2", "b"), "x2", 47, 1, '1'));
        refused(ImportError.DUPLICATE, "a is a file and a folder", project("a", "file", "a/b", "file"));
        refused(ImportError.DUPLICATE, "a twice", project("a/b", "file", "a", "file"));
        refused(ImportError.TOO_MANY_ENTRIES, "2049 entries", end(good, 10, 2, 2049));
        refused(ImportError.TOO_BIG, "manifest.json is 1000001 bytes", central(good, "manifest.json", 24, 4, 1_000_001));
        refused(ImportError.TOO_BIG, "project.json is 50000001 bytes", central(good, "project.json", 24, 4, 50_000_001));
        refused(ImportError.TOO_BIG, "bytes unpacked",
                central(central(project("b1", "", "b2", ""), "b1", 24, 4, 0x60000000), "b2", 24, 4, 0x60000000));
        refused(ImportError.TOO_BIG, "zip64 entry", central(good, "project.json", 20, 4, 0xffffffffL));
        refused(ImportError.DAMAGED, "outside the file", end(good, 16, 4, good.length));
        refused(ImportError.DAMAGED, "not UTF-8", central(project("x2", "b"), "x2", 46, 1, 0xff));
        refused(ImportError.DAMAGED, "is encrypted", central(good, "project.json", 8, 2, 0x0809));
        refused(ImportError.DAMAGED, "uses method 12", central(good, "project.json", 10, 2, 12));
        refused(ImportError.DAMAGED, "fails its CRC", central(good, "project.json", 16, 4, 0));
        refused(ImportError.DAMAGED, "gives 13 of its 14 bytes", central(good, "project.json", 24, 4, 14));
        refused(ImportError.DAMAGED, "gives more than its 12 bytes", central(good, "project.json", 24, 4, 12));
        refused(ImportError.DAMAGED, "no format number", project("arengine.json", "{\"project\":{}}"));
        refused(ImportError.DAMAGED, "format 0.5", project("arengine.json", "{\"arengine\":0.5}"));
        refused(ImportError.NEWER_FORMAT, "format 2.0", project("arengine.json", "{\"arengine\":2}"));
    }

    @Test
    public void unpacksInPlaceOfTheOldFolderAndReadsNameIdAndThumbnail() throws Exception {
        File old = new File(dir, "p/stale.txt");
        old.getParentFile().mkdirs();
        Files.write(old.toPath(), new byte[1]);
        String[] pairs = {"manifest.json", "{\"worksFormat\":1,\"assets\":[],\"name\":\"M\",\"thumbnail\":\"pics/t.png\"}",
                "project.json", "\uFEFF \n{}", "pics/", "", "=pics/t.png", "png",
                "arengine.json", "{\"arengine\":1.5,\"projectName\":\"Named\",\"projectId\":\"id-7\"}"};
        long bytes = 0;
        for (int i = 1; i < pairs.length; i += 2) bytes += pairs[i].getBytes(StandardCharsets.UTF_8).length;
        ImportResult result = unpack(zip(pairs));
        ProjectInfo info = ((ImportSuccess) result).info;
        assertEquals("Named", info.name);
        assertEquals("id-7", info.id);
        assertTrue(info.isArengine);
        assertEquals("pics/t.png", info.thumbnail);
        assertEquals(5, info.entryCount);
        assertEquals(new File(dir, "p"), ((ImportSuccess) result).folder);
        assertEquals(bytes, info.byteCount);
        assertFalse(old.exists());
        assertEquals("png", new String(Files.readAllBytes(new File(dir, "p/pics/t.png").toPath()), StandardCharsets.UTF_8));
        assertFalse(new File(dir, "p.part").exists());

        info = ((ImportSuccess) unpack(zip("manifest.json", "{\"worksFormat\":1,\"assets\":[],\"name\":\" Kept \",\"thumbnail\":\"../t.png\"}",
                "project.json", "{}", "arengine.json", "{\"arengine\":1,\"project\":{\"name\":\" \",\"id\":\"n-1\"},\"projectName\":\"Other\"}"))).info;
        assertEquals("Kept", info.name);
        assertEquals("n-1", info.id);
        assertNull(info.thumbnail);
    }

    @Test
    public void aCancelOrAnUnreadableFileLeavesNoFolder() throws Exception {
        ImportResult missing = unpack(new File(dir, "missing.zip"));
        assertEquals(ImportError.UNREADABLE, ((ImportFailure) missing).error);
        activity.cancelled.set(true);
        refused(ImportError.CANCELLED, "cancelled", project());
    }
}
