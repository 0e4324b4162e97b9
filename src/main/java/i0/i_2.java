package i0;

import android.net.Uri;

/** A font found by a font provider: a its file, f the result code (0 ok). */
public final class i_2 {
    public final Uri a;
    public final int f;

    public i_2(Uri uri, int resultCode) {
        this.a = uri;
        this.f = resultCode;
    }
}
