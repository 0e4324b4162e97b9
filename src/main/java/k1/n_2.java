package k1;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class n_2 {
    private n_2() {
    }

    /** The half-open range from..to-1. */
    public static t3.c A(int from, int to) {
        return to <= Integer.MIN_VALUE ? t3.c.i : new t3.c(from, to - 1, 1);
    }

    /** Reads the rest of the stream. */
    public static byte[] t(InputStream stream) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(8192, stream.available()));
            byte[] buffer = new byte[8192];
            int read;
            while ((read = stream.read(buffer)) >= 0) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw n_2.<RuntimeException>u(e);
        }
    }

    private static <T extends Throwable> T u(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /** The emoji metadata table of a mapped font. */
    public static s0.MetadataList s(java.nio.MappedByteBuffer font) {
        return ui.ViewUtils.readMetadata(font);
    }
}
