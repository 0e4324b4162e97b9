package i0;

import android.net.Uri;

/** A font found by a font provider: a its file, f the result code (0 ok). */
public final class FontInfo {
    public final Uri a;
    public final int f;

    public FontInfo(Uri uri, int resultCode) {
        this.a = uri;
        this.f = resultCode;
    }
}
