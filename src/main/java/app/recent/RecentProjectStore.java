package app.recent;

import app.bridge.CallbackDispatcher;
import app.bridge.ViewerScaleWriter;

import androidx.activity.j0_2;

import app.json.JsonParseException;
import app.json.JsonParser;


import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import files.FileUtils;

import kotlin.jvm.internal.Intrinsics;


import ui.EventBus;
import ui.ScrollState;

/**
 * Keeps recent.json, a list of at most 30 entries with the newest first. Each entry's folder is
 * dir/<id>.
 */
public final class RecentProjectStore {
    /**
     * Static, so every instance shares it and load/save of recent.json never interleave within the
     * process.
     */
    public static final Object LOCK = new Object();
    public final File dir;
    public final File recentFile;

    public RecentProjectStore(File file) {
        this.dir = file;
        this.recentFile = new File(file, "recent.json");
    }

    /**
     * Puts the new entry first and drops any stored entry with the same id. Stored entries for
     * which the callback returns true are removed and their folders trashed. All others keep their
     * order after the new one.
     */
    public final void addProject(ProjectEntry projectEntry, ViewerScaleWriter viewerScaleWriter, CallbackDispatcher callbackDispatcher) {
        ArrayList arrayList = new ArrayList();
        synchronized (LOCK) {
            ArrayList arrayList2 = new ArrayList();
            arrayList2.add(projectEntry);
            for (ProjectEntry projectEntry2 : (List<ProjectEntry>) load()) {
                if (!projectEntry2.id.equals(projectEntry.id)) {
                    if (((Boolean) callbackDispatcher.invoke(projectEntry2)).booleanValue()) {
                        if (EventBus.isValidId(projectEntry2.id)) {
                            if (EventBus.isValidId(projectEntry.id)) {
                                // Runs before moveToTrash renames the old folder, so the old path
                                // still exists. Skipped when the new id is not valid.
                                viewerScaleWriter.invoke(new File(this.dir, projectEntry2.id), new File(this.dir, projectEntry.id));
                            }
                            // Only renames while holding the lock. The slow recursive delete runs
                            // after the lock is released.
                            arrayList.add(moveToTrash(projectEntry2.id));
                        }
                    } else {
                        arrayList2.add(projectEntry2);
                    }
                }
            }
            // Trims from the tail, which holds the oldest entries: with 32 entries, the last two
            // are trashed.
            while (arrayList2.size() > 30) {
                Object removed = arrayList2.remove(arrayList2.size() - 1);
                Intrinsics.checkNotNullExpressionValue(removed, "removeAt(...)");
                ProjectEntry projectEntry4 = (ProjectEntry) removed;
                // Only a valid id maps to a folder under dir. An entry with any other id is
                // dropped without touching files.
                if (EventBus.isValidId(projectEntry4.id)) {
                    arrayList.add(moveToTrash(projectEntry4.id));
                }
            }
            save(arrayList2);
        }
        // Deletes outside the lock, so other store calls are not blocked by file I/O.
        deleteFiles(arrayList);
    }

    public final File projectDir(String id) {
        return new File(this.dir, id);
    }

    public final void deleteFiles(ArrayList arrayList) {
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            FileUtils.deleteRecursively((File) it.next());
        }
        // Also removes every ".trash-" entry in dir, including ones left by earlier calls.
        // listFiles returns null if dir is missing or unreadable.
        File[] listFiles = this.dir.listFiles(new TrashFileFilter());
        if (listFiles != null) {
            for (File file : listFiles) {
                Intrinsics.checkNotNull(file);
                FileUtils.deleteRecursively(file);
            }
        }
    }

    /**
     * Returns an empty list when the file is absent or unreadable, the JSON is malformed, or the
     * top-level value is not an array. Elements that are not objects, or have no valid id, are
     * skipped. Missing strings become "" and a missing openedAtMs becomes 0.
     */
    public final List load() {
        ProjectEntry projectEntry;
        File file = this.recentFile;
        if (!file.isFile()) {
            return c3.q_2.f;
        }
        List list = null;
        try {
            String json = FileUtils.readText(file, w3.a_2.a);
            JsonParser jsonParser = new JsonParser(json, 0);
            jsonParser.skipWhitespace();
            Serializable value = jsonParser.readValue(0);
            jsonParser.skipWhitespace();
            // Rejects any non-whitespace text after the first value, so "[] x" counts as corrupt.
            if (jsonParser.p != json.length()) {
                throw new JsonParseException("text after the value at " + jsonParser.p);
            }
            list = value instanceof List ? (List) value : null;
        } catch (Exception unused) {
        }
        if (list == null) {
            return c3.q_2.f;
        }
        ArrayList arrayList = new ArrayList();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            Map map = next instanceof Map ? (Map) next : null;
            if (map != null) {
                String str = ScrollState.getString(map, "id");
                if (str == null || !EventBus.isValidId(str)) {
                    str = null;
                }
                if (str != null) {
                    String str2 = ScrollState.getString(map, "name");
                    if (str2 == null) {
                        str2 = "";
                    }
                    String str3 = ScrollState.getString(map, "projectId");
                    if (str3 == null) {
                        str3 = "";
                    }
                    String str4 = ScrollState.getString(map, "thumbnail");
                    if (str4 == null) {
                        str4 = "";
                    }
                    Double number = ScrollState.getDouble(map, "openedAtMs");
                    // JSON numbers arrive as double. The cast truncates toward zero, e.g. 1.9 ->
                    // 1.
                    long doubleValue = (long) (number != null ? number.doubleValue() : 0.0d);
                    String str5 = ScrollState.getString(map, "fileName");
                    projectEntry = new ProjectEntry(str, str2, str3, str4, doubleValue, str5 == null ? "" : str5);
                } else {
                    projectEntry = null;
                }
            } else {
                projectEntry = null;
            }
            if (projectEntry != null) {
                arrayList.add(projectEntry);
            }
        }
        return arrayList;
    }

    /**
     * Writes a temp file and renames it over recent.json, so a reader sees either the old file or
     * the complete new one.
     */
    public final void save(ArrayList arrayList) {
        this.dir.mkdirs();
        String H = c3.i_2.H(arrayList, ",\n", "[\n", "\n]\n", new j0_2(1), 24);
        File file = new File(this.dir, "recent.json.tmp");
        FileUtils.writeText(file, H, w3.a_2.a);
        File file2 = this.recentFile;
        if (file.renameTo(file2)) {
            return;
        }
        // Fallback when the rename fails, e.g. because the target exists. Between delete and
        // rename there is no recent.json, and load returns empty. The second rename's result is
        // not checked.
        file2.delete();
        file.renameTo(file2);
    }

    /**
     * Returns the trash path when the rename succeeds. Otherwise, including when the folder does
     * not exist, it returns the original path. Either way the caller deletes whatever is returned.
     */
    public final File moveToTrash(String str) {
        File file2 = new File(this.dir, str);
        if (file2.exists()) {
            // The random UUID keeps repeated trashing of the same id from colliding.
            File file = new File(this.dir, ".trash-" + UUID.randomUUID());
            if (file2.renameTo(file)) {
                return file;
            }
        }
        return file2;
    }
}
