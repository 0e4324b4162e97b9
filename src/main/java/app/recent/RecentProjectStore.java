/*
 * Keeps the list of recently opened projects in recent.json under dir; each project's files sit in
 * a folder named by its id. addProject, under the static LOCK, puts the new entry first and drops
 * stored entries with the same id. Entries matched by sameProject have their files carried over
 * and their folders trashed. The list is capped at 30 and saved, and trashed folders are deleted
 * only after the lock is released. load returns an empty list for a missing or unreadable file and
 * skips entries without a valid id. save writes through a temporary file and a rename.
 */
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

import ui.ImportOutcome;
import ui.ScrollState;
import kotlin.collections.CollectionsKt;

public final class RecentProjectStore {
    /**
     * The lock is static, so every instance shares it, even instances with different directories.
     */
    public static final Object LOCK = new Object();
    public final File dir;
    public final File recentFile;

    public RecentProjectStore(File file) {
        this.dir = file;
        this.recentFile = new File(file, "recent.json");
    }

    public final void addProject(ProjectEntry entry, ViewerScaleWriter carryOver, CallbackDispatcher sameProject) {
        // Folders are only gathered here, so the slow recursive deletes run outside the lock.
        ArrayList trashed = new ArrayList();
        synchronized (LOCK) {
            ArrayList kept = new ArrayList();
            kept.add(entry);
            for (ProjectEntry stored : (List<ProjectEntry>) load()) {
                // A stored entry with the new entry's id is dropped without trashing, because the
                // new entry keeps that folder.
                if (!stored.id.equals(entry.id)) {
                    if (((Boolean) sameProject.invoke(stored)).booleanValue()) {
                        // A matched entry with an invalid id leaves the list, but its folder is
                        // left alone.
                        if (ImportOutcome.isValidId(stored.id)) {
                            if (ImportOutcome.isValidId(entry.id)) {
                                // Files are carried over before the old folder is trashed, so
                                // carryOver still finds them at their old path.
                                carryOver.invoke(new File(this.dir, stored.id), new File(this.dir, entry.id));
                            }
                            trashed.add(moveToTrash(stored.id));
                        }
                    } else {
                        kept.add(stored);
                    }
                }
            }
            // Trims from the end. For example, the new entry plus 31 kept entries makes 32, so the
            // last two are removed and their folders trashed.
            while (kept.size() > 30) {
                Object removed = kept.remove(kept.size() - 1);
                Intrinsics.checkNotNullExpressionValue(removed, "removeAt(...)");
                ProjectEntry dropped = (ProjectEntry) removed;
                if (ImportOutcome.isValidId(dropped.id)) {
                    trashed.add(moveToTrash(dropped.id));
                }
            }
            save(kept);
        }
        deleteFiles(trashed);
    }

    public final File projectDir(String id) {
        return new File(this.dir, id);
    }

    /**
     * Deletes the given paths, then sweeps every leftover ".trash-" folder in dir, including
     * folders left by earlier runs.
     */
    public final void deleteFiles(ArrayList files) {
        Iterator it = files.iterator();
        while (it.hasNext()) {
            FileUtils.deleteRecursively((File) it.next());
        }
        File[] trash = this.dir.listFiles(new TrashFileFilter());
        // listFiles returns null when dir is missing or cannot be read.
        if (trash != null) {
            for (File file : trash) {
                Intrinsics.checkNotNull(file);
                FileUtils.deleteRecursively(file);
            }
        }
    }

    public final List load() {
        ProjectEntry entry;
        File file = this.recentFile;
        if (!file.isFile()) {
            return CollectionsKt.emptyList();
        }
        List list = null;
        try {
            String json = FileUtils.readText(file, kotlin.text.Charsets.UTF_8);
            JsonParser jsonParser = new JsonParser(json, 0);
            jsonParser.skipWhitespace();
            Serializable value = jsonParser.readValue(0);
            jsonParser.skipWhitespace();
            // Text after the JSON value counts as a parse failure, and the catch turns it into an
            // empty list.
            if (jsonParser.position != json.length()) {
                throw new JsonParseException("text after the value at " + jsonParser.position);
            }
            // A top-level value that is not an array also yields an empty list.
            list = value instanceof List ? (List) value : null;
        } catch (Exception unused) {
        }
        if (list == null) {
            return CollectionsKt.emptyList();
        }
        ArrayList entries = new ArrayList();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            Map map = next instanceof Map ? (Map) next : null;
            if (map != null) {
                String id = ScrollState.getString(map, "id");
                // Entries with a missing or invalid id are skipped; missing text fields become "".
                if (id == null || !ImportOutcome.isValidId(id)) {
                    id = null;
                }
                if (id != null) {
                    String name = ScrollState.getString(map, "name");
                    if (name == null) {
                        name = "";
                    }
                    String projectId = ScrollState.getString(map, "projectId");
                    if (projectId == null) {
                        projectId = "";
                    }
                    String thumbnail = ScrollState.getString(map, "thumbnail");
                    if (thumbnail == null) {
                        thumbnail = "";
                    }
                    Double number = ScrollState.getDouble(map, "openedAtMs");
                    // A missing openedAtMs becomes 0, and a fractional value is truncated; for
                    // example, 1.9 becomes 1.
                    long openedAtMs = (long) (number != null ? number.doubleValue() : 0.0d);
                    String fileName = ScrollState.getString(map, "fileName");
                    entry = new ProjectEntry(id, name, projectId, thumbnail, openedAtMs, fileName == null ? "" : fileName);
                } else {
                    entry = null;
                }
            } else {
                entry = null;
            }
            if (entry != null) {
                entries.add(entry);
            }
        }
        return entries;
    }

    public final void save(ArrayList entries) {
        this.dir.mkdirs();
        // Each entry is placed on its own line inside brackets, with no truncation. An empty list
        // writes "[\n\n]\n".
        String json = CollectionsKt.joinToString(entries, ",\n", "[\n", "\n]\n", -1, "...", new j0_2(1));
        File tmp = new File(this.dir, "recent.json.tmp");
        FileUtils.writeText(tmp, json, kotlin.text.Charsets.UTF_8);
        File target = this.recentFile;
        // File.renameTo can fail when the target already exists on some platforms. In that case
        // the target is deleted and the rename tried once more.
        if (tmp.renameTo(target)) {
            return;
        }
        target.delete();
        tmp.renameTo(target);
    }

    /**
     * Renames the folder to ".trash-" plus a random UUID, so repeated trashing never collides. If
     * the folder is missing or the rename fails, the original path is returned and deleted in
     * place.
     */
    public final File moveToTrash(String id) {
        File folder = new File(this.dir, id);
        if (folder.exists()) {
            File trash = new File(this.dir, ".trash-" + UUID.randomUUID());
            if (folder.renameTo(trash)) {
                return trash;
            }
        }
        return folder;
    }
}
