/*
 * Helpers for the importer tests. zip builds an archive in memory from name and text pairs, and
 * project wraps extra pairs in a valid manifest and project document. central and end return a
 * patched copy of a zip, so each broken-package case can start from one good archive. The offsets
 * given to them are positions inside a zip central directory header or end record.
 */
package app.bridge;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.CRC32;
import java.util.zip.ZipOutputStream;

/** Builds small zips in memory (name, text pairs; a name starting with '=' is stored) and patches their headers. */
public final class Zips {
    private Zips() {}

    public static final String MANIFEST = "{\"worksFormat\":1.0,\"assets\":[],\"name\":\"Manifest name\"}";

    public static byte[] zip(String... pairs) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            // pairs must have even length; an odd count fails when the last name's text is read
            // past the end.
            for (int i = 0; i < pairs.length; i += 2) {
                // ZipOutputStream refuses a STORED entry unless its size, compressed size and CRC
                // are already set, so they are computed here. Entries without '=' keep the default
                // deflate method.
                boolean stored = pairs[i].startsWith("=");
                byte[] data = pairs[i + 1].getBytes(StandardCharsets.UTF_8);
                java.util.zip.ZipEntry entry = new java.util.zip.ZipEntry(stored ? pairs[i].substring(1) : pairs[i]);
                if (stored) {
                    CRC32 crc = new CRC32();
                    crc.update(data);
                    entry.setMethod(java.util.zip.ZipEntry.STORED);
                    entry.setSize(data.length);
                    entry.setCompressedSize(data.length);
                    entry.setCrc(crc.getValue());
                }
                out.putNextEntry(entry);
                out.write(data);
                out.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /** A project: manifest.json, project.json and the extra pairs. */
    public static byte[] project(String... extra) throws Exception {
        String[] pairs = new String[extra.length + 4];
        pairs[0] = "manifest.json";
        pairs[1] = MANIFEST;
        pairs[2] = "project.json";
        pairs[3] = "{\"scenes\":[]}";
        System.arraycopy(extra, 0, pairs, 4, extra.length);
        return zip(pairs);
    }

    /** Writes a little-endian value of width bytes into the central directory header of the named entry. */
    public static byte[] central(byte[] zip, String name, int offset, int width, long value) {
        byte[] key = name.getBytes(StandardCharsets.UTF_8);
        // Scans backwards from the start of the end record for the header signature 0x02014b50
        // whose name length at +28 and name at +46 both match. The match nearest the end, and so
        // the last entry of that name, is patched.
        for (int at = zip.length - 22; at >= 0; at--) {
            if (ProjectImporter.readUInt32(zip, at) == 0x02014b50L && ProjectImporter.readUInt16(zip, at + 28) == key.length
                    && new String(zip, at + 46, key.length, StandardCharsets.UTF_8).equals(name)) {
                return put(zip, at + offset, width, value);
            }
        }
        throw new AssertionError("no entry " + name);
    }

    /** Writes a little-endian value into the end record (no comment, so the last 22 bytes). */
    public static byte[] end(byte[] zip, int offset, int width, long value) {
        // This assumes the archive has no comment, so the end record fills exactly the last 22
        // bytes.
        return put(zip, zip.length - 22 + offset, width, value);
    }

    private static byte[] put(byte[] zip, int at, int width, long value) {
        // The patch goes into a clone so the caller's array, often a shared good zip, stays
        // intact. Bytes are written least significant first, so 0x0809 at width 2 becomes 09 then
        // 08.
        byte[] copy = zip.clone();
        for (int i = 0; i < width; i++) copy[at + i] = (byte) (value >>> (8 * i));
        return copy;
    }

    public static File file(File dir, String name, byte[] data) throws Exception {
        // Creates the folder first so the write cannot fail for a missing parent.
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), data);
        return file;
    }
}
