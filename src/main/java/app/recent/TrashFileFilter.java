/*
 * Accepts only files whose name begins with ".trash-", matched case-sensitively, so the store's
 * sweep finds its renamed folders.
 */
package app.recent;

import java.io.File;
import java.io.FileFilter;

import kotlin.jvm.internal.Intrinsics;


public final class TrashFileFilter implements FileFilter {
    @Override
    public final boolean accept(File file) {
        String name = file.getName();
        Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
        return kotlin.text.StringsKt.startsWith(name, ".trash-", false);
    }
}
