package app.recent;

import java.io.File;
import java.io.FileFilter;

import intrinsics.Intrinsics;

import regex.StringUtils;

/**
 * Accepts only names that start with the ".trash-" prefix used by moveToTrash, so deleteFiles can
 * sweep them all.
 */
public final class TrashFileFilter implements FileFilter {
    @Override
    public final boolean accept(File file) {
        String name = file.getName();
        Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
        return StringUtils.startsWith(name, ".trash-");
    }
}
