package app.recent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.bridge.CallbackDispatcher;
import app.bridge.ViewerScaleWriter;
import app.json.JsonParseException;
import app.json.JsonParser;
import app.player.ViewerScaleReader;
import bridge.ProjectOrder;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecentProjectStoreTest {
    static RecentProjectStore store() {
        return new RecentProjectStore(new File(RuntimeEnvironment.getApplication().getCacheDir(), "projects"));
    }

    static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    static ProjectEntry entry(String id, String name, String projectId, String fileName) {
        return new ProjectEntry(id, name, projectId, "", 1, fileName);
    }

    /** What ImportActivity's worker hands the store for a freshly unpacked project. */
    static void add(RecentProjectStore store, ProjectEntry imported) {
        store.addProject(imported, new ViewerScaleWriter(2, ViewerScaleReader.INSTANCE, ViewerScaleReader.class,
            "carryOver", "carryOver(Ljava/io/File;Ljava/io/File;)V"), new CallbackDispatcher(imported, 0));
    }

    @Test
    public void loadKeepsValidRowsWithDefaultsAndTreatsBrokenFilesAsEmpty() throws Exception {
        RecentProjectStore store = store();
        assertTrue(store.load().isEmpty());
        write(store.recentFile, "[{\"id\":\"a-1\",\"openedAtMs\":12.9}, 5, {\"id\":\"../up\"}, {\"name\":\"no id\"},"
            + " {\"id\":\"\"}, {\"id\":\"b\",\"name\":\"B\",\"projectId\":\"k\",\"thumbnail\":\"t.png\",\"fileName\":\"b.arengine\"}]");
        assertEquals(Arrays.asList(new ProjectEntry("a-1", "", "", "", 12, ""),
            new ProjectEntry("b", "B", "k", "t.png", 0, "b.arengine")), store.load());
        for (String broken : new String[] {"[] x", "{\"id\":\"a\"}", "[{\"id\":\"a\"}", "", "[{\"id\":\"a\",}]"}) {
            write(store.recentFile, broken);
            assertTrue(broken, store.load().isEmpty());
        }
    }

    @Test
    public void savedNamesComeBackExactly() {
        RecentProjectStore store = store();
        List<ProjectEntry> rows = Arrays.asList(
            new ProjectEntry("p1", "Say \"hi\" \\ back\nslash\t\u0001 ünï 😀", "id/1", "img/t.png", 1734567890123L, "a b.arengine"),
            entry("p2", "", "", ""));
        store.save(new ArrayList<>(rows));
        assertEquals(rows, store.load());
        assertFalse(new File(store.dir, "recent.json.tmp").exists());
    }

    @Test
    public void addingPutsTheProjectFirstReplacingItsOlderCopyAndKeepsThirty() throws Exception {
        RecentProjectStore store = store();
        ArrayList<ProjectEntry> rows = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            rows.add(entry("old-" + i, "n" + i, "k" + i, "f"));
            new File(store.dir, "old-" + i).mkdirs();
        }
        rows.set(3, entry("old-3", "Same", "", "same.arengine"));
        store.save(rows);
        write(new File(store.dir, "old-1/viewer-scale.txt"), "80");
        new File(store.dir, "new-1").mkdirs();

        add(store, entry("new-1", "renamed", "k1", "f"));
        List<ProjectEntry> now = store.load();
        assertEquals(30, now.size());
        assertEquals("new-1", now.get(0).id);
        assertEquals("old-0", now.get(1).id);
        assertEquals("old-2", now.get(2).id);
        assertFalse(new File(store.dir, "old-1").exists());
        assertEquals("80", new String(Files.readAllBytes(new File(store.dir, "new-1/viewer-scale.txt").toPath()), StandardCharsets.UTF_8));

        // Without a project id, the same name and file name make the same project; a different file name does not.
        add(store, entry("new-2", "Same", "", "other.arengine"));
        add(store, entry("new-3", "Same", "", "same.arengine"));
        now = store.load();
        assertEquals(30, now.size());
        assertEquals(Arrays.asList("new-3", "new-2", "new-1", "old-0"),
            Arrays.asList(now.get(0).id, now.get(1).id, now.get(2).id, now.get(3).id));
        assertFalse(now.toString(), idsOf(now).contains("old-3"));
        assertFalse(new File(store.dir, "old-3").exists());
        // The oldest rows fell off the end and their folders went with them.
        assertFalse(idsOf(now).contains("old-29"));
        assertFalse(new File(store.dir, "old-29").exists());
        assertTrue(new File(store.dir, "old-28").exists());
        assertEquals(0, store.dir.listFiles(new TrashFileFilter()).length);
    }

    static List<String> idsOf(List<ProjectEntry> rows) {
        List<String> ids = new ArrayList<>();
        for (ProjectEntry row : rows) ids.add(row.id);
        return ids;
    }

    static Object parse(String json) {
        JsonParser parser = new JsonParser(json, 0);
        parser.skipWhitespace();
        return parser.readValue(0);
    }

    @Test
    public void jsonParserReadsValuesAndRejectsBrokenText() {
        Map<?, ?> map = (Map<?, ?>) parse("{ \"a\" : [1, -2.5e2, true, false, null], \"s\":\"\\u00e9\\n\\\"\\/\", \"a\":{}}");
        assertEquals(Arrays.asList("a", "s"), new ArrayList<>(map.keySet()));
        assertEquals(Map.of(), map.get("a"));
        assertEquals("é\n\"/", map.get("s"));
        assertEquals(Arrays.asList(1.0, -250.0, true, false, null), parse("[1,-2.5e2,true,false,null]"));
        StringBuilder deep = new StringBuilder();
        for (int i = 0; i < 201; i++) deep.append('[');
        for (int i = 0; i < 201; i++) deep.append(']');
        parse(deep.toString());
        for (String bad : new String[] {"[" + deep + "]", "\"a\nb\"", "[1 2]", "{\"a\" 1}", "\"\\x\"", "\"\\u12g4\"", "-",
                "tru", "[", "\"open"}) {
            try {
                parse(bad);
                throw new AssertionError("accepted " + bad);
            } catch (JsonParseException expected) {
            }
        }
    }

    @Test
    public void projectFilesSortByNameIgnoringCaseThenByCase() {
        List<File> files = new ArrayList<>();
        for (String name : new String[] {"b.arengine", "B.arengine", "a2.arengine", "A1.AREngine", "_.arengine"}) {
            files.add(new File(name));
        }
        files.sort(new ProjectOrder());
        List<String> names = new ArrayList<>();
        for (File file : files) names.add(file.getName());
        assertEquals(Arrays.asList("_.arengine", "A1.AREngine", "a2.arengine", "B.arengine", "b.arengine"), names);
    }
}
