package app.player;

import java.io.File;

import files.FileUtils;
import java.nio.charset.StandardCharsets;
import regex.SplitKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Reads the viewer scale percent stored in a project folder's {@code viewer-scale.txt}.
 * A missing, oversized or unreadable file, or a value outside 0..100, gives 50.
 */
public final class ViewerScaleReader {
    public static final ViewerScaleReader INSTANCE = new ViewerScaleReader();

    public static final int readViewerScale(File projectFolder) {
        Intrinsics.checkNotNullParameter(projectFolder, "projectFolder");
        try {
            File file = new File(projectFolder, "viewer-scale.txt");
            // The 16-byte cap bounds the read; any value 0..100 with a trailing newline fits.
            if (!file.isFile() || file.length() > 16L) {
                return 50;
            }
            // Surrounding whitespace is trimmed, so "75\n" gives 75; text such as "75%" fails to
            // parse and gives 50.
            int value = Integer.parseInt(SplitKt.trim(FileUtils.readText(file, StandardCharsets.UTF_8)).toString());
            // 100 is accepted; 101 and above, or negatives, fall back to 50.
            Integer intOrNull = (value < 0 || value >= 101) ? null : Integer.valueOf(value);
            if (intOrNull != null) {
                return intOrNull.intValue();
            }
            return 50;
        } catch (Exception e) {
            return 50;
        }
    }
}
