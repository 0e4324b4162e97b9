package glasses.usb;

import java.util.Arrays;
import java.util.Locale;

/**
 * What a session looked like, for the caller's own diagnostics.
 *
 * @property kind what was attached
 * @property rate measured records per second
 * @property records IMU records read
 * @property skipped records skipped
 * @property refused the device refused to stream
 * @property failure the first failure
 * @property firstBytes the captured bytes of the transport
 */
public final class LinkReport {

    public final String kind;

    public final boolean ok;

    public final double rate;

    public final long records;

    public final long skipped;

    public final boolean refused;

    public final String failure;

    public final byte[] firstBytes;

    public LinkReport(String kind, boolean ok, double rate, long records, long skipped, boolean refused, String failure, byte[] firstBytes) {
        this.kind = kind;
        this.ok = ok;
        this.rate = rate;
        this.records = records;
        this.skipped = skipped;
        this.refused = refused;
        this.failure = failure;
        this.firstBytes = firstBytes;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("link ");
        sb.append(this.kind);
        sb.append(": ok=");
        sb.append(this.ok);
        sb.append(" rate=");
        // Locale.ROOT keeps the decimal point a '.' everywhere. For example, 59.94 prints as
        // "59.9".
        String format = String.format(Locale.ROOT, "%.1f", Arrays.copyOf(new Object[]{Double.valueOf(this.rate)}, 1));
        sb.append(format);
        sb.append(" Hz records=");
        sb.append(this.records);
        sb.append(" skipped=");
        sb.append(this.skipped);
        sb.append(" refused=");
        sb.append(this.refused);
        sb.append(" failure=\"");
        // A null failure prints as "null" inside the quotes.
        sb.append(this.failure);
        sb.append("\" captured=");
        // Only the count of captured bytes is printed, not their values. firstBytes must not be
        // null.
        sb.append(this.firstBytes.length);
        sb.append(" bytes");
        return sb.toString();
    }
}
