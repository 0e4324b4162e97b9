/*
 * Deletes file trees and reads or writes whole files as text; readText and writeText turn an
 * IOException into an unchecked throw through rethrow.
 */
package files;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;

/** File helpers; IO errors pass through undeclared. */
public final class FileUtils {
    /** Deletes a file or a folder with everything in it; true when nothing is left. */
    public static boolean deleteRecursively(File file) {
        boolean ok = true;
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            // Children go first since a folder must be empty to delete; &= keeps going after a
            // failure but remembers it.
            for (File child : children) ok &= deleteRecursively(child);
        }
        // A file that is already gone counts as deleted.
        return (file.delete() || !file.exists()) && ok;
    }

    public static boolean deleteIfExists(File file) {
        return !file.exists() || deleteRecursively(file);
    }

    public static String readText(File file, Charset charset) {
        try {
            return new String(Files.readAllBytes(file.toPath()), charset);
        } catch (IOException e) {
            // rethrow's cast is erased, so the IOException itself leaves unchecked; the throw only
            // tells the compiler this path ends.
            throw FileUtils.<RuntimeException>rethrow(e);
        }
    }

    public static void writeText(File file, String text, Charset charset) {
        try {
            Files.write(file.toPath(), text.getBytes(charset));
        } catch (IOException e) {
            throw FileUtils.<RuntimeException>rethrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
