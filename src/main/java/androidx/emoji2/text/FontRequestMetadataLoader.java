package androidx.emoji2.text;

import android.content.Context;

/**
 * Loads the emoji font from a font provider: a the context, c_2 the provider helper, d the lock,
 * h the callback told of the result (k1.MetadataRepoLoaderCallback), g the font found.
 */
public final class FontRequestMetadataLoader {
    public final Context a;
    public final o2.FontProviderHelper c_2;
    public final Object d = new Object();
    public k1.MetadataRepoLoaderCallback h;
    public i0.FontInfo g;

    public FontRequestMetadataLoader(Context context, o2.FontProviderHelper provider, i0.FontInfo font) {
        this.a = context;
        this.c_2 = provider;
        this.g = font;
    }

    /** The font to load. */
    public final i0.FontInfo c() {
        return g;
    }

    /** Ends the load: the callback is dropped. */
    public final void b() {
        synchronized (d) {
            h = null;
        }
    }
}
