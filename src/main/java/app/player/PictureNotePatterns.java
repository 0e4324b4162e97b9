package app.player;

import kotlin.text.Regex;

/** The engine's note lines: group 1 is the picture's name, group 2 the warning. */
public final class PictureNotePatterns {
    public static final Regex warningPattern = new Regex("^picture (.+?): warning: (.+)$");
    public static final Regex unreadablePattern = new Regex("^picture (.+?): (?:unreadable|could not be read)");

    private PictureNotePatterns() {
    }
}
