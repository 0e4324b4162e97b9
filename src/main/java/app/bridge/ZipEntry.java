/*
 * Immutable copy of the fields of one ZIP central directory record.
 */
package app.bridge;

/** One central directory entry of a package. */
public final class ZipEntry {
    public final String name;
    public final boolean isDirectory;
    /**
     * Compression method code as stored in the record.
     */
    public final int method;
    /**
     * General purpose bit flags. In the ZIP format, bit 0 marks encryption and bit 3 a data
     * descriptor after the data.
     */
    public final int flags;
    /**
     * CRC-32 of the uncompressed data, held in a long so the unsigned 32-bit value stays positive.
     */
    public final long crc;
    public final long compressed;
    public final long size;
    public final int origin;
    public final long externalAttributes;
    /**
     * Offset of this entry's local header within the archive.
     */
    public final long localOffset;
    public ZipEntry(String name, boolean isDirectory, int method, int flags, long crc, long compressed, long size,
                    int origin, long externalAttributes, long localOffset) {
        this.name = name;
        this.isDirectory = isDirectory;
        this.method = method;
        this.flags = flags;
        this.crc = crc;
        this.compressed = compressed;
        this.size = size;
        this.origin = origin;
        this.externalAttributes = externalAttributes;
        this.localOffset = localOffset;
    }
}
