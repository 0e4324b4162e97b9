package k3;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/** File helpers. */
public final class i_2 {
    private i_2() {
    }

    /** Writes text to file in charset, replacing what it held. */
    public static void C(File file, String text, Charset charset) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(charset));
        } catch (IOException e) {
            throw i_2.<RuntimeException>D(e);
        }
    }

    private static <T extends Throwable> T D(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
