package files;

import java.io.File;

/** A walk over a file and, for a folder, everything under it. */
public final class DirectoryWalk {
    public final File start;
    public final WalkDirection direction;

    public DirectoryWalk(File start, WalkDirection direction) {
        this.start = start;
        this.direction = direction;
    }
}
