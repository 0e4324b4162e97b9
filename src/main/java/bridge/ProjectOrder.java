package bridge;

import java.io.File;
import java.util.Comparator;

/** Orders project files by name, ignoring case first. */
public final class ProjectOrder implements Comparator<File> {
    @Override
    public final int compare(File a, File b) {
        int byName = a.getName().compareToIgnoreCase(b.getName());
        return byName != 0 ? byName : a.getName().compareTo(b.getName());
    }
}
