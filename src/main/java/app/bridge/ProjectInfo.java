/*
 * Immutable result of reading a package: display name, id, whether it is an arengine project,
 * thumbnail reference, and its entry and byte counts.
 */
package app.bridge;

/** What ProjectImporter read from an unpacked package. */
public final class ProjectInfo {
    public final String name;
    public final String id;
    public final boolean isArengine;
    public final String thumbnail;
    public final int entryCount;
    public final long byteCount;
    public ProjectInfo(String name, String id, boolean isArengine, String thumbnail, int entryCount, long byteCount) {
        this.name = name;
        this.id = id;
        this.isArengine = isArengine;
        this.thumbnail = thumbnail;
        this.entryCount = entryCount;
        this.byteCount = byteCount;
    }
}
