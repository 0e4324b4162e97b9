/*
 * Checks a radix, maps a content URI's file into memory read-only, and parses JSON text.
 */
package k1;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileInputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Map;

public final class q_2 {
    private q_2() {
    }

    public static int b(int radix) {
        // Accepts 2 through 36 and returns the radix unchanged; anything else throws.
        if (radix < Character.MIN_RADIX || radix > Character.MAX_RADIX) {
            throw new IllegalArgumentException("radix " + radix + " was not in valid range 2..36");
        }
        return radix;
    }

    /** Maps the file behind uri read-only, or null when it cannot be opened. */
    public static MappedByteBuffer p(Context context, Uri uri) {
        try (ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "r", null)) {
            if (pfd == null) return null;
            try (FileInputStream stream = new FileInputStream(pfd.getFileDescriptor())) {
                FileChannel channel = stream.getChannel();
                // The mapping stays valid after try-with-resources closes the stream and
                // descriptor, so the returned buffer can still be read.
                return channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
            }
        } catch (Exception e) {
            // Any failure, such as a missing file or refused access, gives null, as does a null
            // descriptor above.
            return null;
        }
    }

    /** The JSON object in text, or null. */
    public static Map q(String text) {
        return ui.Closeables.parseJsonObject(text);
    }
}
