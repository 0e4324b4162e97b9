/*
 * An immutable row value whose equality covers all six fields, so two rows match only when the
 * ids, name, thumbnail, time and file name all agree.
 */
package app.recent;

import java.util.Objects;

/** One row of recent.json; the project's folder is projects/<id>. */
public final class ProjectEntry {
    public final String id;
    public final String name;
    public final String projectId;
    public final String thumbnail;
    public final long openedAtMs;
    public final String fileName;

    public ProjectEntry(String id, String name, String projectId, String thumbnail, long openedAtMs, String fileName) {
        this.id = id;
        this.name = name;
        this.projectId = projectId;
        this.thumbnail = thumbnail;
        this.openedAtMs = openedAtMs;
        this.fileName = fileName;
    }

    @Override public boolean equals(Object other) {
        if (!(other instanceof ProjectEntry)) return false;
        ProjectEntry that = (ProjectEntry) other;
        // Calls equals on this row's string fields, so they must be non-null; the other row's
        // fields may be null.
        return id.equals(that.id) && name.equals(that.name) && projectId.equals(that.projectId)
                && thumbnail.equals(that.thumbnail) && openedAtMs == that.openedAtMs && fileName.equals(that.fileName);
    }

    @Override public int hashCode() {
        // openedAtMs is boxed here. Equal rows always give equal hashes, since every compared
        // field is hashed.
        return Objects.hash(id, name, projectId, thumbnail, openedAtMs, fileName);
    }
}
