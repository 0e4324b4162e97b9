/*
 * Copies a viewer scale from a source into the target directory's viewer-scale.txt, as a
 * two-argument function whose binding details go to the superclass constructor.
 */
package app.bridge;

import app.player.ViewerScaleReader;

import java.io.File;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class ViewerScaleWriter extends o3.c implements Function2 {
    public final Object invoke(Object p0, Object p1) {
        File source = (File) p0, target = (File) p1;
        Intrinsics.checkNotNullParameter(source, "p0");
        try {
            // Writes the scale read from the source only when the target has none yet; 50 is the default.
            File existing = new File(target, "viewer-scale.txt");
            if (!existing.exists()) {
                int scale = ViewerScaleReader.readViewerScale(source);
                // Example: a source scale of 70 writes "70", 130 is capped and writes "100", and
                // 50 writes nothing; values are only capped from above, so anything under 50 is
                // written as it is.
                if (scale != 50) {
                    File output = new File(target, "viewer-scale.txt");
                    int clamped = kotlin.ranges.RangesKt.coerceAtMost(scale, 100);
                    if (clamped == 50) {
                        output.delete();
                    } else if (target.isDirectory()) { files.FileUtils.writeText(output, String.valueOf(clamped), kotlin.text.Charsets.UTF_8); }
                }
            }
        } catch (Exception e) {}
        // Any exception ends the copy silently, and Unit is returned in every case.
        return Unit.INSTANCE;
    }

    public ViewerScaleWriter(int arity, Object receiver, Class owner, String name, String signature) {
        super(arity, receiver, owner, name, signature);
    }
}
