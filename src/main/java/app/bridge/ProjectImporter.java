/*
 * Validates a zip package and unpacks it into a folder, then inspects the unpacked JSON files to
 * describe the project. unpackProject extracts into a ".part" sibling through readProject, renames
 * that into place on success, and turns ImportException or IOException into an ImportFailure.
 * readProject works in order: it locates the end of central directory record, parses every central
 * directory header into ZipEntry objects, and checks names, links, methods, duplicates and sizes
 * before writing anything. It then extracts each entry with CRC and size checks, calling
 * writeChunk through shared Ref.LongRef counters, and finally reads manifest.json, project.json
 * and the optional arengine.json. The TaskRunner is polled for cancellation before each entry and
 * on each pass of the copy loops.
 */
package app.bridge;

import files.FileUtils;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationTargetException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;
import kotlin.jvm.internal.Ref;
import ui.Closeables;
import ui.ImportResult;
import ui.ScrollState;
import kotlin.text.CharsKt;
import ui.ViewUtils;

/** Imports one zip package and names why it failed. */
public final class ProjectImporter {

    /**
     * Nothing is thrown from here for import or I/O errors: both become an ImportFailure after the
     * part folder is removed, while other throwables still propagate.
     */
    public ImportResult unpackProject(File zip, File folder, EventLogSink progress,
                                      TaskRunner cancelled) {
        final ImportError NO_SPACE = ImportError.NO_SPACE;
        File parent = folder.getParentFile();
        String name = folder.getName();
        // The work folder sits next to the target, e.g. folder "/x/demo" gives "/x/demo.part", and
        // any stale one is removed first.
        File part = new File(parent, name + ".part");
        try {
            FileUtils.deleteIfExists(part);
            ProjectInfo info;
            RandomAccessFile file = new RandomAccessFile(zip, "r");
            try {
                info = readProject(file, part, progress, cancelled);
            } catch (Throwable throwable) {
                // Closes the zip while keeping the original throwable as the primary one, then
                // rethrows it unchanged.
                Closeables.closeFinally(file, throwable);
                throw throwable;
            }
            file.close();
            // The existing folder is removed only after readProject has fully succeeded, so a
            // failed import leaves it untouched.
            FileUtils.deleteIfExists(folder);
            // A failed rename is reported as NO_SPACE.
            if (!part.renameTo(folder)) {
                throw new ImportException(NO_SPACE, "cannot move the package into place");
            }
            return new ImportSuccess(folder, info);
        } catch (ImportException exception) {
            FileUtils.deleteIfExists(part);
            final String throwableMessage = exception.getMessage();
            // Falls back to the error kind's enum name when the exception carries no message.
            String message = throwableMessage != null ? throwableMessage : exception.kind.name();
            return new ImportFailure(exception.kind, message);
        } catch (IOException exception) {
            FileUtils.deleteIfExists(part);
            final String message = exception.getMessage();
            // Disk-full is recognised only by text in the message, "ENOSPC" or "No space", matched
            // case-sensitively; every other IOException is UNREADABLE, reported with its toString
            // so the class name is kept.
            boolean full = message != null && (kotlin.text.StringsKt.contains(message, "ENOSPC", false)
                    || kotlin.text.StringsKt.contains(message, "No space", false));
            ImportError kind = full ? NO_SPACE : ImportError.UNREADABLE;
            return new ImportFailure(kind, exception.toString());
        }
    }

    /**
     * Throws ImportException for every rejected package; on success folder holds the unpacked
     * files and the returned ProjectInfo carries the trimmed name, id, arengine flag, thumbnail,
     * entry count and bytes written.
     */
    public ProjectInfo readProject(RandomAccessFile file, File folder, EventLogSink progress,
                            TaskRunner cancelled) throws ImportException, IOException {
        final ImportError NOT_A_PROJECT = ImportError.NOT_A_PROJECT;
        final ImportError DAMAGED = ImportError.DAMAGED;
        final ImportError TOO_BIG = ImportError.TOO_BIG;
        final ImportError UNSAFE_PATH = ImportError.UNSAFE_PATH;
        final ImportError DUPLICATE = ImportError.DUPLICATE;
        // TOTAL_LIMIT is 2^31 bytes of unpacked data; manifest.json and arengine.json may be at
        // most FILE_LIMIT bytes, project.json at most JSON_LIMIT, and the archive at most
        // ENTRY_LIMIT entries.
        final long TOTAL_LIMIT = 2_147_483_648L;
        final long FILE_LIMIT = 1_000_000L;
        final long JSON_LIMIT = 50_000_000L;
        final int ENTRY_LIMIT = 2048;
        long length = file.length();
        // A zero-length file is checked first so it is reported as EMPTY rather than NOT_A_ZIP.
        if (length == 0L) throw new ImportException(ImportError.EMPTY, "the file is empty");

        byte[] scratch = new byte[4];
        if (length < 4) {
            throw new ImportException(ImportError.NOT_A_ZIP, "too short for a zip");
        }
        file.seek(0);
        file.readFully(scratch);
        // The file must start with a local file header or, for an empty archive, an end of central
        // directory record.
        long signature = readUInt32(scratch, 0);
        if (signature != 0x04034b50L && signature != 0x06054b50L) {
            throw new ImportException(ImportError.NOT_A_ZIP, "no zip signature");
        }

        // 65557 is the 22-byte end record plus the largest possible comment of 65535 bytes;
        // scanning backwards from the last place a record fits finds the one nearest the end, e.g.
        // a 100-byte file is read whole and the scan starts at 78.
        int tailLength = (int) Math.min(length, 65557L);
        final byte[] tail = new byte[tailLength];
        file.seek(length - tailLength);
        file.readFully(tail);
        int endPosition = -1;
        int position = tailLength - 22;
        while (position >= 0) {
            if (readUInt32(tail, position) == 0x06054b50L) {
                endPosition = position;
                break;
            }
            position--;
        }
        if (endPosition < 0) throw new ImportException(ImportError.NOT_A_ZIP, "no end of central directory");

        // The end record holds the entry count at offset 10, directory size at 12 and directory
        // offset at 16; the all-ones values mark zip64 and are rejected as TOO_BIG.
        int entryCount = readUInt16(tail, endPosition + 10);
        long directorySize = readUInt32(tail, endPosition + 12);
        long directoryOffset = readUInt32(tail, endPosition + 16);
        if (entryCount == 0xffff || directorySize == 0xffffffffL || directoryOffset == 0xffffffffL) {
            throw new ImportException(TOO_BIG, "zip64 packages are not read");
        }
        if (entryCount == 0) throw new ImportException(NOT_A_PROJECT, "an empty zip");
        if (entryCount > ENTRY_LIMIT) {
            throw new ImportException(ImportError.TOO_MANY_ENTRIES, entryCount + " entries");
        }
        // length - (tailLength - endPosition) is the end record's absolute offset, so the
        // directory must finish before it; e.g. length 1000, whole file read, record found at 978,
        // directory must end by 978. The 64 MiB cap keeps the int cast and allocation bounded.
        if (directoryOffset + directorySize > length - (tailLength - endPosition)
                || directorySize > 67108864L) {
            throw new ImportException(DAMAGED, "the central directory lies outside the file");
        }
        final byte[] directory = new byte[(int) directorySize];
        file.seek(directoryOffset);
        file.readFully(directory);

        final List<ZipEntry> entries = new ArrayList<ZipEntry>(entryCount);
        int cursor = 0;
        // Each central header is 46 fixed bytes followed by name, extra field and comment; a
        // header that would overrun the buffer or lacks its signature makes the package DAMAGED.
        for (int index = 0; index < entryCount; index += 1) {
            if (cursor + 46 > directory.length || readUInt32(directory, cursor) !=
                    0x02014b50L) {
                throw new ImportException(DAMAGED, "a broken central directory");
            }
            // versionMade >>> 8 keeps the host-system byte, stored as the entry's origin and used
            // below for the link check.
            int versionMade = readUInt16(directory, cursor + 4);
            int flags = readUInt16(directory, cursor + 8);
            int method = readUInt16(directory, cursor + 10);
            long crc = readUInt32(directory, cursor + 16);
            long compressedSize = readUInt32(directory, cursor + 20);
            long size = readUInt32(directory, cursor + 24);
            int fileNameLength = readUInt16(directory, cursor + 28);
            int extraLength = readUInt16(directory, cursor + 30);
            int commentLength = readUInt16(directory, cursor + 32);
            long externalAttributes = readUInt32(directory, cursor + 38);
            long headerOffset = readUInt32(directory, cursor + 42);
            if (cursor + 46 + fileNameLength > directory.length) {
                throw new ImportException(DAMAGED, "a broken central directory");
            }
            String name;
            try {
                // The decoder reports malformed or unmappable bytes instead of replacing them, so
                // every name is exact UTF-8 or the package is DAMAGED.
                name = kotlin.text.Charsets.UTF_8.newDecoder()
                        .onMalformedInput(CodingErrorAction.REPORT)
                        .onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(directory,
                                cursor + 46, fileNameLength))
                        .toString();
            } catch (CharacterCodingException exception) {
                throw new ImportException(DAMAGED, "a name that is not UTF-8");
            }
            if (compressedSize == 0xffffffffL || size == 0xffffffffL
                    || headerOffset == 0xffffffffL) {
                throw new ImportException(TOO_BIG, "zip64 entry " + name);
            }
            // A trailing slash marks a folder entry.
            boolean isFolder = name.length() > 0
                    && CharsKt.equals(name.charAt(kotlin.text.StringsKt.getLastIndex(name)), '/', false);
            entries.add(new ZipEntry(name, isFolder, method, flags, crc, compressedSize,
                    size, versionMade >>> 8, externalAttributes, headerOffset));
            // Skips the variable parts to the next header.
            cursor += 46 + fileNameLength + extraLength + commentLength;
        }

        // All entries are checked before any byte is written: names collects file paths,
        // directories collects folder paths including every implied ancestor.
        HashSet<String> names = new HashSet<String>();
        HashSet<String> directories = new HashSet<String>();
        long totalUnpacked = 0;
        for (ZipEntry entry : entries) {
            // trimEnd removes all trailing slashes, e.g. "docs//" becomes "docs".
            String normalized = entry.isDirectory ? kotlin.text.StringsKt.trimEnd(entry.name, new char[]{'/'})
                    : entry.name;
            if (!isSafePath(normalized)) {
                throw new ImportException(UNSAFE_PATH, "unsafe name '" + entry.name + "'");
            }
            // For entries made on Unix, the file type bits in the upper half of the external
            // attributes equal to 0xa000 mark a symbolic link.
            if (entry.origin == 3 && ((entry.externalAttributes >>> 16) & 0xf000) == 0xa000) {
                throw new ImportException(ImportError.LINK_ENTRY, entry.name + " is a link");
            }
            // Bit 0 of the flags marks encryption; only stored (0) and deflated (8) data can be
            // read.
            if ((entry.flags & 1) != 0) {
                throw new ImportException(DAMAGED, entry.name + " is encrypted");
            }
            if (entry.method != 0 && entry.method != 8) {
                throw new ImportException(DAMAGED, entry.name + " uses method " + entry.method);
            }
            if (entry.isDirectory) {
                // size is the declared uncompressed size from the central directory.
                if (entry.size != 0) {
                    throw new ImportException(DAMAGED, "folder " + entry.name + " has content");
                }
                // A folder clashes with a file of the same path or with a folder already listed or
                // implied.
                if (names.contains(normalized) || !directories.add(normalized)) {
                    throw new ImportException(DUPLICATE, entry.name + " twice");
                }
            } else {
                // A file and its folder meet in the folder check below.
                if (directories.contains(normalized) || !names.add(normalized)) {
                    throw new ImportException(DUPLICATE, entry.name + " twice");
                }
            }
            // Walks up every ancestor, e.g. "a/b/c.txt" visits "a/b" then "a"; none may already be
            // a file. cut stays positive because isSafePath forbids a leading slash.
            int cut = normalized.lastIndexOf('/');
            while (cut > 0) {
                final String ancestor = normalized.substring(0, cut);
                if (names.contains(ancestor)) {
                    throw new ImportException(DUPLICATE, ancestor + " is a file and a folder");
                }
                directories.add(ancestor);
                cut = ancestor.lastIndexOf('/');
            }

            // These limits use declared sizes; writeChunk enforces the real byte counts during
            // extraction.
            long limit = normalized.equals("project.json") ? JSON_LIMIT
                    : normalized.equals("manifest.json") || normalized.equals("arengine.json")
                    ? FILE_LIMIT : Long.MAX_VALUE;
            if (entry.size > limit) {
                throw new ImportException(TOO_BIG, normalized + " is " + entry.size + " bytes");
            }
            // Each size is below 2^32 and there are at most 2048 entries, so this sum cannot
            // overflow.
            totalUnpacked += entry.size;
            if (totalUnpacked > TOTAL_LIMIT) {
                throw new ImportException(TOO_BIG, "over " + TOTAL_LIMIT + " bytes unpacked");
            }
        }
        // A final sweep so no path is both a file and a folder, whatever the entry order.
        for (String fileName : names) {
            if (directories.contains(fileName)) {
                throw new ImportException(DUPLICATE, fileName + " is a file and a folder");
            }
        }
        // Both files must sit at the package root.
        if (!names.contains("manifest.json") || !names.contains("project.json")) {
            throw new ImportException(NOT_A_PROJECT, "no manifest.json and project.json");
        }
        // This total is the progress denominator for every report below.
        long totalBytes = 0;
        for (ZipEntry entry : entries) totalBytes += entry.size;

        // mkdirs returning false is accepted when the folder already exists.
        if (!folder.mkdirs() && !folder.isDirectory()) {
            throw new ImportException(ImportError.NO_SPACE, "cannot make " + folder);
        }
        // Targets are canonicalised too, so both sides compare as plain path prefixes.
        final File root = folder.getCanonicalFile();
        progress.report(0, totalBytes);
        long written = 0;
        final byte[] buffer = new byte[65536];
        final byte[] output = new byte[65536];
        for (ZipEntry entry : entries) {
            if ((Boolean) cancelled.invoke()) {
                throw new ImportException(ImportError.CANCELLED, "cancelled");
            }
            // Folder entries end in slashes; drop them before resolving the path.
            int end = entry.name.length();
            // Same slash trimming as above, e.g. "docs/" resolves as "docs".
            while (end > 0 && entry.name.charAt(end - 1) == '/') {
                end--;
            }
            String relative = entry.name.substring(0, end);
            // Canonicalising resolves "..", and existing links, so the prefix test with the
            // separator appended demands a target strictly inside root.
            File target = new File(root, relative).getCanonicalFile();
            if (!kotlin.text.StringsKt.startsWith(target.getPath(), root
                    .getPath() + java.io.File.separator, false)) {
                throw new ImportException(UNSAFE_PATH, entry.name + " leaves the folder");
            }
            if (entry.isDirectory) {
                // Failing to make a folder entry is reported as DUPLICATE.
                if (!target.mkdirs() && !target.isDirectory()) {
                    throw new ImportException(DUPLICATE, "cannot make " + entry.name);
                }
                continue;
            }

            File parent = target.getParentFile();
            if (!parent.mkdirs() && !parent.isDirectory()) {
                throw new ImportException(DUPLICATE,
                        "cannot make the folder of " + entry.name);
            }
            // The local header is 30 fixed bytes with its name length at 26 and extra length at
            // 28; its own lengths locate the data, since they may differ from the central
            // directory's.
            byte[] local = new byte[30];
            long expected = entry.size;
            long remaining = entry.compressed;
            file.seek(entry.localOffset);
            file.readFully(local);
            if (readUInt32(local, 0) != 0x04034b50L) {
                throw new ImportException(DAMAGED, "no local header for " + entry.name);
            }
            long dataStart = entry.localOffset + 30 + readUInt16(local, 26)
                    + readUInt16(local, 28);
            // The compressed bytes must lie wholly inside the file.
            if (dataStart + entry.compressed > file.length()) {
                throw new ImportException(DAMAGED, entry.name + " runs past the end");
            }
            file.seek(dataStart);

            // The holders let writeChunk update the counts in place; the running total starts from
            // bytes written by earlier entries.
            Ref.LongRef totalWritten = new Ref.LongRef();
            totalWritten.element = written;
            Ref.LongRef entryWritten = new Ref.LongRef();
            CRC32 checksum = new CRC32();
            // nowrap true reads raw deflate data without a zlib header, as zip stores it.
            Inflater inflater = entry.method == 8 ? new Inflater(true) : null;
            try {
                BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(target), 65536);
                try {
                    // Stored data is copied exactly compressed-size bytes at a time through the 64
                    // KiB buffer.
                    if (inflater == null) {
                        long left = remaining;
                        while (left > 0) {
                            if ((Boolean) cancelled.invoke()) {
                                throw new ImportException(ImportError.CANCELLED, "cancelled");
                            }
                            int read = file.read(buffer, 0, (int) Math.min(buffer.length, left));
                            if (read < 0) throw new ImportException(DAMAGED, entry.name + " is cut short");
                            left -= read;
                            writeChunk(entryWritten, totalWritten, entry, this, checksum, out, buffer, read);
                            progress.report(totalWritten.element, totalBytes);
                        }
                    } else {
                        // Loops until the deflate stream ends, feeding input only when the
                        // inflater asks and never past the entry's compressed size; running out
                        // first is DAMAGED.
                        while (true) {
                            if (inflater.finished()) break;
                            if ((Boolean) cancelled.invoke()) {
                                throw new ImportException(ImportError.CANCELLED, "cancelled");
                            }
                            if (inflater.needsInput()) {
                                if (remaining <= 0) {
                                    throw new ImportException(DAMAGED, entry.name +
                                            " is cut short");
                                }
                                int read = file.read(buffer, 0, (int) Math.min(buffer.length, remaining));
                                if (read < 0) {
                                    throw new ImportException(DAMAGED, entry.name +
                                            " is cut short");
                                }
                                remaining -= read;
                                inflater.setInput(buffer, 0, read);
                            }
                            int inflated;
                            try {
                                inflated = inflater.inflate(output);
                            } catch (DataFormatException exception) {
                                throw new ImportException(DAMAGED, entry.name +
                                        ": " + exception);
                            }
                            // No output without a dictionary request just loops round to feed more
                            // input.
                            if (inflated > 0) {
                                writeChunk(entryWritten, totalWritten, entry, this, checksum, out, output,
                                        inflated);
                            } else if (inflater.needsDictionary()) {
                                throw new ImportException(DAMAGED, entry.name +
                                        " needs a dictionary");
                            }
                            progress.report(totalWritten.element, totalBytes);
                        }
                    }
                } catch (Throwable throwable) {
                    // Closes the output keeping the original throwable primary.
                    Closeables.closeFinally(out, throwable);
                    throw throwable;
                }
                out.close();
            } finally {
                // Releases the inflater's native memory on every path.
                if (inflater != null) inflater.end();
            }
            // writeChunk already stops overruns; this catches output shorter than declared, then
            // the CRC must match the central directory.
            if (entryWritten.element != expected) {
                throw new ImportException(DAMAGED, entry.name + " gives " + entryWritten.element +
                        " of its " + expected + " bytes");
            }
            if (checksum.getValue() != entry.crc) {
                throw new ImportException(DAMAGED, entry.name + " fails its CRC");
            }
            // The running total is committed only once the entry has passed both checks.
            written = totalWritten.element;
        }
        progress.report(written, totalBytes);

        int entryTotal = entries.size();

        // The manifest must parse as a JSON object whose "worksFormat" is exactly 1.0 and whose
        // "assets" is a list.
        Map manifest = Closeables.parseJsonObject(
                FileUtils.readText(new File(folder, "manifest.json"), kotlin.text.Charsets.UTF_8));
        Double manifestVersion = manifest == null ? null : ScrollState.getDouble(manifest,
                "worksFormat");
        if (manifestVersion == null || manifestVersion.doubleValue() != 1.0
                || !(manifest.get("assets") instanceof List)) {
            throw new ImportException(NOT_A_PROJECT, "manifest.json is not an AR Works manifest");
        }
        File projectFile = new File(folder, "project.json");
        FileInputStream input = new FileInputStream(projectFile);
        int match;
        try {
            // Skips leading whitespace and UTF-8 byte-order-mark bytes; only the first significant
            // byte must be '{', and end of file (-1) fails the check.
            do {
                match = input.read();
            } while (match == ' ' || match == '\n' || match == '\r' || match == '\t'
                    || match == 0xef || match == 0xbb || match == 0xbf);
        } catch (Throwable throwable) {
            Closeables.closeFinally(input, throwable);
            throw throwable;
        }
        input.close();
        if (match != '{') throw new ImportException(NOT_A_PROJECT, "project.json is not a document");

        // The manifest name is the default, replaced below by a non-blank name from arengine.json.
        String name = ScrollState.getString(manifest, "name");
        if (name == null) name = "";
        String id = "";
        boolean arengine = new File(folder, "arengine.json").isFile();
        // A format below 1 is DAMAGED and one whose whole part is above 1 is NEWER_FORMAT, so 1.5
        // is accepted and 2.0 is not.
        if (arengine) {
            Map engineMap = Closeables.parseJsonObject(
                    FileUtils.readText(new File(folder, "arengine.json"),
                            kotlin.text.Charsets.UTF_8));
            if (engineMap == null) {
                throw new ImportException(DAMAGED, "arengine.json is not a JSON object");
            }
            Double item = ScrollState.getDouble(engineMap, "arengine");
            if (item == null) throw new ImportException(DAMAGED, "arengine.json has no format number");
            double format = item.doubleValue();
            if (format < 1.0) throw new ImportException(DAMAGED, "arengine.json format " + format);
            if ((int) Math.floor(format) > 1) {
                throw new ImportException(ImportError.NEWER_FORMAT,
                        "arengine.json format " + format);
            }
            // The name comes from project.name, else projectName, and is used only if it has a
            // non-blank character; the id follows the same lookup order.
            Object nested = engineMap.get("project");
            Map nestedObject = nested instanceof Map ? (Map) nested : null;
            String nestedName = nestedObject == null ? null : ScrollState.getString(nestedObject, "name");
            if (nestedName == null) nestedName = ScrollState.getString(engineMap, "projectName");
            if (nestedName != null) {
                boolean empty = true;
                for (int i = 0; i < nestedName.length(); i += 1) {
                    char character = nestedName.charAt(i);
                    // Both tests count as blank, so a name made only of no-break spaces, which
                    // isWhitespace does not catch, keeps the manifest name.
                    if (!Character.isWhitespace(character) && !Character.isSpaceChar(character)) {
                        empty = false;
                        break;
                    }
                }
                if (!empty) name = nestedName;
            }
            String nestedId = nestedObject == null ? null : ScrollState.getString(nestedObject, "id");
            if (nestedId == null) nestedId = ScrollState.getString(engineMap, "projectId");
            if (nestedId != null) id = nestedId;
        }
        // The thumbnail is kept only when it is a safe relative path to an existing file in the
        // folder.
        String thumbnail = ScrollState.getString(manifest, "thumbnail");
        if (thumbnail == null || !isSafePath(thumbnail) || !new File(folder, thumbnail).isFile()) {
            thumbnail = null;
        }
        // written equals the total bytes unpacked across all entries.
        return new ProjectInfo(kotlin.text.StringsKt.trim(name).toString(), id, arengine, thumbnail, entryTotal, written);
    }

    // Writes one chunk of an entry, counting it against the entry's size and the total limit.
    public static final void writeChunk(Ref.LongRef entryWritten, Ref.LongRef totalWritten, ZipEntry entry,
                                   ProjectImporter importer, CRC32 checksum, BufferedOutputStream out,
                                   byte[] bytes, int length) throws ImportException, IOException {
        final ImportError DAMAGED = ImportError.DAMAGED;
        final long TOTAL_LIMIT = 2_147_483_648L;
        // Counts are raised before the checks, so a chunk that would pass a limit is neither
        // checksummed nor written; overruns are DAMAGED because the declared sizes already passed.
        entryWritten.element = entryWritten.element + length;
        totalWritten.element = totalWritten.element + length;
        if (entryWritten.element > entry.size) {
            throw new ImportException(DAMAGED, entry.name + " gives more than its "
                    + entry.size + " bytes");
        }
        if (totalWritten.element > TOTAL_LIMIT) {
            throw new ImportException(DAMAGED, "over " + TOTAL_LIMIT + " bytes unpacked");
        }
        // The CRC covers exactly the bytes written to the file.
        checksum.update(bytes, 0, length);
        out.write(bytes, 0, length);
    }

    /** Keeps one file name inside the package folder. */
    public static boolean isSafePath(String value) {
        // Empty names and names over 500 characters are refused.
        if (value.length() == 0 || value.length() > 500) return false;
        if (value.length() > 0 && CharsKt.equals(value.charAt(0), '/', false)) return false;
        // Backslashes and colons are refused, which excludes Windows separators and drive
        // prefixes.
        if (kotlin.text.StringsKt.indexOf(value, '\\', 0, false) >= 0) return false;
        if (kotlin.text.StringsKt.indexOf(value, ':', 0, false) >= 0) return false;
        for (int i = 0; i < value.length(); i += 1) {
            final char item = value.charAt(i);
            // Control characters below space and DEL are refused.
            if (item < ' ' || item == '\u007f') return false;
        }
        // Each slash-separated segment must be non-empty and not "." or "..", so "a//b", "./a" and
        // "../x" all fail.
        for (String part : regex.DelimitedRangesSequence.split(value, new char[] { '/' })) {
            if (part.length() == 0 || part.equals(".") || part.equals("..")) return false;
        }
        return true;
    }

    /**
     * Little-endian unsigned 16 bits: bytes 0x50, 0x4b give 0x4b50.
     */
    public static int readUInt16(byte[] bytes, int offset) {
        return (bytes[offset] & 0xff) | ((bytes[offset + 1] & 0xff) << 8);
    }

    /**
     * The high half is widened to long before shifting so values above 2^31 stay positive; bytes
     * 50 4b 03 04 give 0x04034b50.
     */
    public static final long readUInt32(byte[] bytes, int offset) {
        return (readUInt16(bytes, offset) | ((long) readUInt16(bytes, offset + 2) << 16)) &
                0xffff_ffffL;
    }
}
