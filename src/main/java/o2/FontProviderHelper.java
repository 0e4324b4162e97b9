package o2;

/** Looks fonts up through a font provider. */
public final class FontProviderHelper {
}
