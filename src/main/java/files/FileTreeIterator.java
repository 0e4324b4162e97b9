/*
 * Walks a file tree depth-first with pending as a stack: next removes the front file and pushes
 * its children, so each folder comes before its content; a start that does not exist gives an
 * empty walk.
 */
package files;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.NoSuchElementException;

/** Yields the walk's start and, for a folder, everything under it, each folder before its content. */
public final class FileTreeIterator implements Iterator<File> {
    public final ArrayDeque<File> pending = new ArrayDeque<>();

    public FileTreeIterator(DirectoryWalk walk) {
        if (walk.start.exists()) pending.add(walk.start);
    }

    @Override
    public boolean hasNext() {
        return !pending.isEmpty();
    }

    @Override
    public File next() {
        File file = pending.poll();
        if (file == null) throw new NoSuchElementException();
        File[] children = file.isDirectory() ? file.listFiles() : null;
        // Pushing in reverse keeps listing order; for children [a, b], a comes out first, and a's
        // own children come before b.
        if (children != null) for (int i = children.length - 1; i >= 0; i--) pending.push(children[i]);
        return file;
    }
}
